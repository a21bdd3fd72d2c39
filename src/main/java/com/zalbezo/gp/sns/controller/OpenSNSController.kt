/*
 * Runs the SNS lookup from OpenSNSModelImpl inside a coroutine. It then switches to the main
 * thread to log the result and pass the wiki and Twitter fields to the listener.
 */
package com.zalbezo.gp.sns.controller

import android.app.Activity

import com.zalbezo.gp.bean.SNSResultData
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.sns.callback.OnRequestOpenSNSListener
import com.zalbezo.gp.sns.model.OpenSNSModelImpl
import com.zalbezo.gp.utils.LogUtil

class OpenSNSController {
    private val mModelImpl: OpenSNSModelImpl by lazy { OpenSNSModelImpl() }

    fun openSNS(activity: Activity, onRequestOpenSNSListener: OnRequestOpenSNSListener) {
        // The onFailed block is empty and the listener has no failure method, so the failed path
        // calls nothing on the listener.
        launchCoroutine(activity, block = {
            val data = mModelImpl.openSNS(activity)
            onMainThread {
                LogUtil.d("openSNS onResult:$data")
                parseData(activity, data, onRequestOpenSNSListener)
            }
        }, onFailed = {
        }, false)
    }

    private fun parseData(activity: Activity, data: SNSResultData, listener: OnRequestOpenSNSListener) {
        listener.onRequestOpenSNSSuccess(data.wiki.toString(), data.twitterId.toString())
    }

}
