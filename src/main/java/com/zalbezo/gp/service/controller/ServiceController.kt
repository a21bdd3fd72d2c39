/*
 * Requests the activity switch settings from ServiceModelImpl inside launchCoroutine, saves each
 * returned flag as a string through SpUtils, and reports an ActiveInfoConfig built from those
 * saved values. getActiveInfo hands the model result to parseData on the main thread. parseData
 * writes the flags and then calls the isShow methods. Those methods read the flags back, so they
 * reflect the last successful response, or the "0" defaults if none has been saved.
 */
package com.zalbezo.gp.service.controller

import android.app.Activity
import android.content.Context

import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.config.ActiveInfoConfig
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.service.callback.OnRequestServiceListener
import com.zalbezo.gp.service.model.ServiceModelImpl
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

class ServiceController {

    /**
     * Built on first use, so a controller that never makes a request never creates the model.
     */
    private val mModelImpl by lazy { ServiceModelImpl() }


    // 获取活动开关信息
    fun getActiveInfo(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        onRequestServiceListener: OnRequestServiceListener
    ) {
        launchCoroutine(
            activity,
            {
                val result = mModelImpl.getActiveInfo(activity, serverId, roleId, sdkUid)
                // The listener is called on the main thread. This matters because EyouService
                // builds a dialog from the success callback.
                onMainThread {
                    LogUtil.d("eyouService onResult:$result")
                    parseData(activity, result, onRequestServiceListener)
                }
            },
            { },
            false
        )
    }

    /**
     * Only a status of exactly "1" counts as success. Any other status, including a null one, goes
     * to onRequestServiceError with the message.
     */
    fun parseData(
        activity: Activity,
        result: GetServiceResultData,
        listener: OnRequestServiceListener
    ) {
        if (result.status == "1") {
            // String templates turn a null field into the text "null", which is not "1", so that
            // flag later reads as false. A field holding the number 1 becomes "1" and reads as
            // true.
            val share = "${result.share}"
            val invite = "${result.invite}"
            val like = "${result.like}"
            val rateFlag = "${result.rate_flag}"
            val paymentFlag = "${result.payment_flag}"
            val fbFlag = "${result.fb_flag}"
            val afReportTopup = "${result.af_report_topup}"
            val recallFlag = "${result.recall_flag}"
            val questionFlag = "${result.question_flag}"

            // These writes must come before the ActiveInfoConfig below, because every isShow
            // method reads its flag back from storage instead of from result.
            SpUtils.putSpValue(activity, "invite", invite)
            SpUtils.putSpValue(activity, "share", share)
            SpUtils.putSpValue(activity, "like", like)
            SpUtils.putSpValue(activity, "rateflag", rateFlag)
            SpUtils.putSpValue(activity, "paymentflag", paymentFlag)
            SpUtils.putSpValue(activity, "fbflag", fbFlag)
            SpUtils.putSpValue(activity, "af_report_topup", afReportTopup)
            SpUtils.putSpValue(activity, "recall_flag", recallFlag)
            SpUtils.putSpValue(activity, "question_flag", questionFlag)

            // The hot message, AI pool, Discord, BBS and both sign-in switches are always false
            // here, whatever the response holds.
            listener.onRequestServiceSuccess(
                ActiveInfoConfig(
                    isShowFbButton = isShowFbButton(activity),
                    isMorePayEnabled = isShowMorePay(activity),
                    isFbButtonEnabled = isShowFbEffect(activity),
                    isEvaluationEnabled = isShowEvalButton(activity),
                    isHotMsgEnabled = false,
                    isQuestionEnabled = isShowQuestionNairButton(activity),
                    isAiPoolEnable = false,
                    isDiscordButtonEnabled = false,
                    isGiftCodeEnabled = isShowRecallGiftButton(activity),
                    isBbsEnabled = false,
                    isGoogleSignInEnable = false,
                    isFacebookSignInEnable = false
                )
            )
        } else {
            // A null msg reaches the listener as the text "null".
            listener.onRequestServiceError("${result.msg}")
        }
    }

    /***
     * 是否显示充值按钮
     */
    fun isShowMorePay(context: Context): Boolean {
        // Only the exact string "1" enables the button, so "true" or " 1" gives false, and so does
        // the default "0" when nothing is saved.
        val paymentFlag = SpUtils.getSpValue(context, "paymentflag", "0") as String
        LogUtil.d("paymentflag＝＝＝＝＝＝＝$paymentFlag")
        return "1" == paymentFlag
    }

    /***
     * 是否显示FB按钮
     */
    fun isShowFbButton(context: Context): Boolean {
        val fbFlag = SpUtils.getSpValue(context, "fbflag", "0") as String
        LogUtil.d("fbflag＝＝＝＝＝＝＝$fbFlag")
        return "1" == fbFlag
    }

    /***
     * 是否显示评价按钮
     */
    fun isShowEvalButton(context: Context): Boolean {
        val rateFlag = SpUtils.getSpValue(context, "rateflag", "0") as String
        LogUtil.d("rateflag＝＝＝＝＝＝＝$rateFlag")
        return "1" == rateFlag
    }

    /***
     * 是否显示分享/邀请/点赞按钮
     */
    fun isShowFbEffect(context: Context): Boolean {
        val like = SpUtils.getSpValue(context, "like", "0") as String
        val invite = SpUtils.getSpValue(context, "invite", "0") as String
        val share = SpUtils.getSpValue(context, "share", "0") as String
        // True when any one of the three is "1". For example, share "0", invite "1" and like "0"
        // gives true.
        return "1" == share || "1" == invite || "1" == like
    }

    /***
     * 是否显示召回礼包按钮
     */
    fun isShowRecallGiftButton(context: Context): Boolean {
        val recallFlag = SpUtils.getSpValue(context, "recall_flag", "0") as String
        LogUtil.d("recallflag＝＝＝＝＝＝＝$recallFlag")
        return "1" == recallFlag
    }

    /***
     * 是否显示问卷按钮
     */
    fun isShowQuestionNairButton(context: Context): Boolean {
        val questionFlag = SpUtils.getSpValue(context, "question_flag", "0") as String
        LogUtil.d("questionflag＝＝＝＝＝＝＝$questionFlag")
        return "1" == questionFlag
    }
}
