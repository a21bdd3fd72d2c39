/*
 * Runs a forgot-password request and turns the server's reply into listener calls. getForgetPwd
 * shows loading, runs the model's suspend call inside launchCoroutine, then on the main thread
 * dismisses loading and hands the result to parseForgetPwdResultData. The listener always gets
 * showLoading first. It gets dismissLoading before any success or error callback. When the second
 * lambda runs, only dismissLoading is called and no result callback follows. Reply codes are
 * mapped to localized strings from the Activity's resources.
 */
package com.zalbezo.gp.forgetpwd.controller

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.ForgetPwdResultData
import com.zalbezo.gp.forgetpwd.callback.OnRequestForgetPwdListener
import com.zalbezo.gp.forgetpwd.model.ForgetPwdModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread

class ForgetPwdController {
    /**
     * The model is created on first use, so it exists only once a request is made.
     */
    private val mModelImpl: ForgetPwdModelImpl by lazy {
        ForgetPwdModelImpl()
    }

    fun getForgetPwd(activity: Activity, username: String, email: String,
                     onRequestForgetPwdListener: OnRequestForgetPwdListener) {
        onRequestForgetPwdListener.showLoading()
        launchCoroutine(activity, {
            val data = mModelImpl.getForgetPwd(activity, username, email)
            // Listener callbacks touch the UI, so both the loading dismissal and the parsing are
            // switched to the main thread.
            onMainThread {
                onRequestForgetPwdListener.dismissLoading()
                parseForgetPwdResultData(activity, data, onRequestForgetPwdListener)
            }
        }, {
            onRequestForgetPwdListener.dismissLoading()
        }, true)
    }

    /**
     * Success needs both status "1" and code "100". For example, status "0" with code "100" falls
     * through to the code lookup and ends in the else branch.
     */
    fun parseForgetPwdResultData(activity: Activity, data: ForgetPwdResultData,
                                 listener: OnRequestForgetPwdListener) {
        if ("1" == data.status && "100" == data.code) {
            listener.onForgetPwdSuccess()
        } else {
            // Codes 303 to 306 share one message resource and 307 has its own. Any other code
            // shows the server's message text.
            when (data.code) {
                "303" -> {
                    val message = activity.getString(R.string.email_error_303_text)
                    listener.onForgetPwdError(message)
                }
                "304" -> {
                    val message = activity.getString(R.string.email_error_303_text)
                    listener.onForgetPwdError(message)
                }
                "305" -> {
                    val message = activity.getString(R.string.email_error_303_text)
                    listener.onForgetPwdError(message)
                }
                "306" -> {
                    val message = activity.getString(R.string.email_error_303_text)
                    listener.onForgetPwdError(message)
                }
                "307" -> {
                    val message = activity.getString(R.string.email_error_307_text)
                    listener.onForgetPwdError(message)
                }
                else -> {
                    listener.onForgetPwdError(data.message.toString())
                }
            }
        }
    }
}
