/*
 * Sends account-bind requests through BindAccountModelImpl on a coroutine and hands the outcome to
 * a listener on the main thread. A response counts as success only when status is "1" and code is
 * "100".
 */
package com.zalbezo.gp.bind.controller

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bind.callback.OnRequestEyouBindListener
import com.zalbezo.gp.bind.callback.OnRequestLineBindListener
import com.zalbezo.gp.bind.model.BindAccountModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.utils.LogUtil

class BindAccountController {

    /**
     * Created on first use and then shared by both bind methods.
     */
    val mModelImpl: BindAccountModelImpl by lazy { BindAccountModelImpl() }


    fun getBindForEyou(
        activity: Activity,
        userid: String,
        username: String,
        password: String,
        email: String,
        onRequestEyouBindListener: OnRequestEyouBindListener
    ) {
        // Loading is shown before the coroutine starts, and both the result branch and the second
        // lambda dismiss it.
        onRequestEyouBindListener.showLoading()
        launchCoroutine(activity, {
            val data = mModelImpl.getBindForEyou(activity, userid, username, password, email)
            onMainThread {
                LogUtil.d("bindAccountForEyou onResult:$data")
                onRequestEyouBindListener.dismissLoading()
                // Both fields must match: status "1" with code "200" still goes to the error
                // callback.
                if (data.status == "1" && data.code == "100") {
                    onRequestEyouBindListener.onBindEyouSuccess()
                } else {
                    onRequestEyouBindListener.onBindEyouError(data.message.toString())
                }
            }
        }, {
            onRequestEyouBindListener.dismissLoading()
            onRequestEyouBindListener.onBindEyouError(activity.getString(R.string.network_error_text))
        }, true)
    }

    /**
     * Unlike the Eyou path, there are no loading callbacks here; a failed request reaches
     * onBindLineError.
     */
    fun getBindForLine(
        activity: Activity,
        userid: String,
        line_userid: String,
        access_token: String,
        onRequestLineBindListener: OnRequestLineBindListener
    ) {
        launchCoroutine(activity, {
            val data = mModelImpl.getBindForLine(activity, userid, line_userid, access_token)
            onMainThread {
                LogUtil.d("bindAccountForLine onResult:$data")
                if (data.status == "1" && data.code == "100") {
                    onRequestLineBindListener.onBindLineSuccess()
                } else {
                    onRequestLineBindListener.onBindLineError(data.message.toString())
                }
            }
        }, {
            onRequestLineBindListener.onBindLineError(activity.getString(R.string.network_error_text))
        }, true)
    }

}
