/*
 * Runs the token request and the device-login request on a coroutine through a shared model. It
 * then switches to the main thread to check the response and notify the caller's listener. In both
 * requests, a response counts as success only when code is "100" and status is "1". Any other
 * response goes to the error callback, so listeners run on the main thread either way.
 */
package com.zalbezo.gp.im.controller

import android.app.Activity
import com.zalbezo.gp.im.callback.OnRequestCustomerTokenListener
import com.zalbezo.gp.im.model.IMModelImpl
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.utils.LogUtil

class IMController {

    /**
     * The model is created on the first request and then reused by both methods.
     */
    private val mModelImpl: IMModelImpl by lazy { IMModelImpl() }

    fun getCustomerToken(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        onRequestCustomerTokenListener: OnRequestCustomerTokenListener
    ) {
        launchCoroutine(activity, {
            val data = mModelImpl.getCustomerToken(activity, serverId, roleId, sdkUid)
            onMainThread {
                LogUtil.d("getCustomerToken onResult code:${data.code} status:${data.status}")
                // For example, code "100" with status "0" fails this check and calls
                // onGetTokenError.
                if (data.code == "100" && data.status == "1") {
                    onRequestCustomerTokenListener.onGetTokenSuccess(token = data.token.toString())
                } else {
                    onRequestCustomerTokenListener.onGetTokenError()
                }
            }
        }, {}, true)
    }

    fun getLoginForDeviceId(
        activity: Activity,
        action: String,
        onRequestLoginListener: OnRequestLoginListener
    ) {
        launchCoroutine(activity, {
            val data = mModelImpl.getLoginForDeviceId(activity, action)
            onMainThread {
                LogUtil.d("loginForDevices onResult:$data")
                if (data.code == "100" && data.status == "1") {
                    // The login type is always "deviceLogin". The user id is taken from the nested
                    // data object and converted to text.
                    onRequestLoginListener.onLoginSuccess(loginType = "deviceLogin", userId = data.data.user_id.toString())
                } else {
                    // Only the response code is passed on, so the listener never sees the status
                    // or any message.
                    onRequestLoginListener.onLoginError(error = "${data.code}")
                }
            }
        }, {}, true)
    }
}
