/*
 * Runs the upgrade request and dispatches its result. getUpGrade launches a coroutine on the
 * activity that awaits UpGradeModelImpl, then switches to the main thread to call parseData.
 * parseData first stores five display flags in shared preferences, whatever the status. It then
 * calls onRequestUpGradeSuccess when status and switch are both "1" and sends the code to
 * onRequestUpGradeError for any other status. A status of "1" with any other switch gets no
 * callback at all.
 */
package com.zalbezo.gp.upgrade.controller

import android.app.Activity
import com.zalbezo.gp.bean.UpGradeResultData
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.upgrade.callback.OnRequestUpGradeListener
import com.zalbezo.gp.upgrade.model.UpGradeModelImpl
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

class UpGradeController {
    val mModelImpl: UpGradeModelImpl by lazy { UpGradeModelImpl() }

    fun getUpGrade(activity: Activity, onRequestUpGradeListener: OnRequestUpGradeListener) {
        activity.launchCoroutine({
            val data = mModelImpl.getUpGrade(activity)
            // The listener builds and shows a dialog, so the result must reach it on the main
            // thread.
            onMainThread {
                LogUtil.d("upGrade onResult:$data")
                parseData(activity, data, onRequestUpGradeListener)
            }
        }, {}, false)
    }

    fun parseData(
        activity: Activity,
        data: UpGradeResultData,
        listener: OnRequestUpGradeListener
    ){
        // Each field is turned into text with toString(), so a null field becomes "null" and is
        // stored and compared that way; for example, a null switch never equals "1".
        val switch = data.switch.toString()
        val isShowFloat = data.isShowFloat.toString() //悬浮窗是否显示 1显示 0不显示
        val isShowContact = data.isShowContact.toString() //客服中心是否显示 1显示 0不显示
        val isLoginBtn = data.isLoginBtn.toString() //登录按钮是否显示 1显示 0不显示
        val isShowAddAccount = data.isShowAddAccount.toString() //显示切换 1显示 0不显示
        val isShowBBS = data.isShowBBS.toString() //悬浮窗论坛是否对外展示 1展示 0不展示
        // These writes come before the status check, so the flags are saved even when the response
        // reports an error.
        SpUtils.putSpValue(activity, "isShowFloat", isShowFloat)
        SpUtils.putSpValue(activity, "isShowBBS", isShowBBS)
        SpUtils.putSpValue(activity, "isShowContact", isShowContact)
        SpUtils.putSpValue(activity, "isLoginBtn", isLoginBtn)
        SpUtils.putSpValue(activity, "isShowAddAccount", isShowAddAccount)
        LogUtil.d("upGrade getInfo switch:$switch,isShowFloat:$isShowFloat,isShowContact$isShowContact,isLoginBtn$isLoginBtn,isShowAddAccount$isShowAddAccount,isShowBBS$isShowBBS")
        // status is compared as text, so only the exact string "1" counts as success.
        if(data.status == "1"){
            if(switch == "1"){
                listener.onRequestUpGradeSuccess(
                    data.uprDesc.toString(),
                    data.isUpdate.toString(),
                    data.urlBuildid.toString()
                )
            }
        }else{
            listener.onRequestUpGradeError(data.code.toString())
        }
    }
}
