/*
 * Runs four login flows (device id, account and password, Line token, account creation) through
 * LoginModelImpl and reports each outcome to an OnRequestLoginListener. Each public method shows
 * loading, calls the model inside launchCoroutine, then switches to the main thread to log,
 * dismiss loading and pass the result to parseLoginResultData with its own login-type tag. On
 * success that method notifies the listener, saves the user id, login type, bind flags and
 * new-user flag through SpUtils, and sends tracking events. If the coroutine throws, the listener
 * receives dismissLoading and then onLoginError with the network error text.
 */
package com.zalbezo.gp.login.controller

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.adjust.AdjustMonitor
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.model.LoginModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

class LoginController {
    /**
     * Created on first use and then shared by all four flows, so one controller keeps a single
     * model instance.
     */
    val mModelImpl: LoginModelImpl by lazy { LoginModelImpl() }

    /**
     * 0.设备ID相关的Login
     * loginForDeviceId()
     */
    fun getLoginForDeviceId(
        activity: Activity,
        action: String,
        onRequestLoginListener: OnRequestLoginListener
    ) {

        // Shown before the coroutine starts; both the result path and the exception lambda dismiss
        // it, so each call pairs one showLoading with one dismissLoading.
        onRequestLoginListener.showLoading()

        launchCoroutine(activity, {
            val data = mModelImpl.getLoginForDeviceId(activity, action)

            // The listener callbacks and preference writes in parseLoginResultData run here on the
            // main thread, after the model call returns inside the coroutine.
            onMainThread {
                LogUtil.d("getLoginForDeviceId onResult:$data")

                onRequestLoginListener.dismissLoading()

                // This tag is what gets stored under slg_login_type and passed to
                // LaunchMonitor.loginTrack.
                parseLoginResultData(activity, data, "androidid_login", onRequestLoginListener)
            }
        }, { _: Exception ->
            onRequestLoginListener.dismissLoading()
            onRequestLoginListener.onLoginError(activity.getString(R.string.network_error_text))
        }, true)
    }

    /**
     * 1.创建或设置ID接口
     * loginForEyou()
     */

    fun getLoginForEyou(
        activity: Activity,
        username: String,
        password: String,
        onRequestLoginListener: OnRequestLoginListener
    ) {

        onRequestLoginListener.showLoading()

        launchCoroutine(activity, {
            val data = mModelImpl.getLoginForEyou(activity, username, password)

            onMainThread {
                LogUtil.d("loginForEyou onResult:$data")

                onRequestLoginListener.dismissLoading()

                // The same sequence as the device-id flow; only the model call and the login-type
                // tag differ.
                parseLoginResultData(activity, data, "eyou_login", onRequestLoginListener)
            }
        }, { _: Exception ->
            onRequestLoginListener.dismissLoading()
            onRequestLoginListener.onLoginError(activity.getString(R.string.network_error_text))
        }, true)
    }

    /**
     * 2.Line登录接口
     * loginForLine()
     */

    fun getLoginForLine(
        activity: Activity,
        line_userid: String,
        access_token: String,
        onRequestLoginListener: OnRequestLoginListener
    ) {

        onRequestLoginListener.showLoading()

        launchCoroutine(activity, {
            val data = mModelImpl.getLoginForLine(activity, line_userid, access_token)

            onMainThread {
                LogUtil.d("loginForLine onResult:$data")

                onRequestLoginListener.dismissLoading()

                parseLoginResultData(activity, data, "line_login", onRequestLoginListener)
            }
        }, { _: Exception ->
            onRequestLoginListener.dismissLoading()
            onRequestLoginListener.onLoginError(activity.getString(R.string.network_error_text))
        }, true)
    }

    /**
     * 3.创建账号接口
     * loginForCreateAccount()
     */

    fun getLoginForCreateAccount(
        activity: Activity,
        username: String,
        password: String,
        email: String,
        onRequestLoginListener: OnRequestLoginListener
    ) {

        onRequestLoginListener.showLoading()

        launchCoroutine(activity, {
            val data = mModelImpl.getLoginForCreateAccount(
                activity,
                username,
                password,
                email
            )

            onMainThread {
                LogUtil.d("loginForCreateAccount onResult:$data")

                onRequestLoginListener.dismissLoading()

                parseLoginResultData(activity, data, "account_login", onRequestLoginListener)
            }
        }, { _: Exception ->
            onRequestLoginListener.dismissLoading()
            onRequestLoginListener.onLoginError(activity.getString(R.string.network_error_text))
        }, true)
    }

    fun parseLoginResultData(
        activity: Activity,
        data: LoginResultData,
        loginType: String,
        listener: OnRequestLoginListener
    ) {
        // Success needs both exact string matches; for example, status "1" with code "101" falls
        // through to onLoginError.
        if (data.status == "1" && data.code == "100") {
            // The listener is notified before the preference values below are written.
            listener.onLoginSuccess(loginType, data.data.user_id.toString())

            //保存user_id
            SpUtils.putSpValue(activity, "slg_user_id", data.data.user_id.toString())
            // Each successful login overwrites these keys, so they always describe the latest
            // successful login of any type.
            SpUtils.putSpValue(activity, "slg_login_type", loginType)

            SpUtils.putSpValue(activity, "eyou_is_bound", data.data.eyou_is_bound)
            SpUtils.putSpValue(activity, "line_is_bound", data.data.line_is_bound)
            SpUtils.putSpValue(activity, "twitter_is_bound", data.data.twitter_is_bound)

            SpUtils.putSpValue(activity, "is_new_user", data.data.is_new_user)

            // Tracking runs only after storage, using the same user id string and login-type tag
            // that were saved.
            LaunchMonitor.getInstance(activity).loginTrack(data.data.user_id.toString(), loginType)

            (AdjustMonitor.getInstance(activity) as AdjustMonitor).track(
                "sdk_login_completed",
                activity.getString(R.string.adjust_sdk_login_completed)
            )
        } else {
            // Every other status and code pair ends here with only the server message; nothing is
            // written to preferences.
            listener.onLoginError(data.message.toString())
        }
    }
}
