/*
 * Replays the user's last login method, read from shared preferences. `getLogin` reads the stored
 * type and hands eyou, device-id and LINE logins to `LoginController`. The LINE case first gets a
 * token and user id from `LineManager`. The "account_login" case answers directly from a stored
 * user id. Controller results come back through the `OnRequestLoginListener` callbacks. These show
 * a toast and forward the result to the `OnLoginListener` given to `getLogin`. `getLogin` must
 * therefore run before any callback fires. The companion passes the constructor reference to
 * `SingletonHolder`.
 */
package com.zalbezo.gp.login

import android.app.Activity

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.line.OnLineSdkListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.login.callback.OnRequestLoginListener
import com.zalbezo.gp.login.controller.LoginController
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

class AutoLogin(val activity: Activity) : OnRequestLoginListener {

    /**
     * Assigned in `getLogin`; a callback arriving before that throws because the field is
     * `lateinit`.
     */
    lateinit var mOnLoginListener: OnLoginListener

    companion object : SingletonHolder<AutoLogin, Activity>(::AutoLogin)

    var mController: LoginController = LoginController()

    fun getLogin(onLoginListener: OnLoginListener) {
        this.mOnLoginListener = onLoginListener
        /**
         * When no type is stored, this defaults to "androidid_login", so a first launch goes down
         * the device-id path.
         */
        val loginType = SpUtils.getSpValue(
            activity, "slg_login_type",
            "androidid_login"
        ).toString()
        LogUtil.d("LoginType:$loginType")
        when (loginType) {
            "eyou_login" -> {
                // A missing username or password becomes an empty string and is passed to the
                // controller unchecked.
                val eyouUsername =
                    SpUtils.getSpValue(
                        activity,
                        "slg_eyou_username",
                        ""
                    ).toString()
                val eyouPassword =
                    SpUtils.getSpValue(
                        activity,
                        "slg_eyou_password",
                        ""
                    ).toString()
                mController.getLoginForEyou(activity, eyouUsername, eyouPassword, this)
                return
            }
            "androidid_login" -> {
                mController.getLoginForDeviceId(activity, "0", this)
                return
            }
            "line_login" -> {
                // The channel id comes from a string resource. If no valid token is stored, the
                // login screen opens, and the flow only continues if the host forwards activity
                // results to `LineManager`.
                LineManager.getLineSdkInfo(activity, activity.getString(R.string.channel_id), object :
                    OnLineSdkListener {
                    // Cancelling is reported as a failure with the cancel text, so the caller only
                    // ever sees success or failure.
                    override fun onCancel() {
                        onLoginError(activity.getString(R.string.line_login_cancel_text))
                    }

                    override fun onSuccess(accessToken: String, lineUserId: String) {
                        LogUtil.d("getLineSdkInfo onSuccess: line_user_id$lineUserId")
                        // The user id is checked before the token, so if both are empty the
                        // user-id message is the one reported.
                        when {
                            StringUtils.isNullOrEmpty(lineUserId) -> {
                                onLoginError(
                                    activity.getString(R.string.line_userid_null_text)
                                )
                            }
                            StringUtils.isNullOrEmpty(accessToken) -> {
                                onLoginError(
                                    activity.getString(R.string.line_accesstoken_null_text)
                                )
                            }
                            else -> {
                                // `this@AutoLogin` is needed because inside the anonymous listener
                                // `this` would refer to the `OnLineSdkListener`.
                                mController.getLoginForLine(activity, lineUserId, accessToken, this@AutoLogin)
                            }
                        }
                    }

                    override fun onError(error: String) {
                        LogUtil.d("getLineSdkInfo onError:$error")
                        onLoginError(error)
                    }

                })
                return
            }
            "account_login" -> {
                // This branch makes no controller call and bypasses
                // `onLoginSuccess`/`onLoginError`, so neither outcome shows a toast.
                val slgUserid = SpUtils.getSpValue(
                    activity, "slg_user_id", ""
                ).toString()
                if (!StringUtils.isNullOrEmpty(slgUserid)) {
                    mOnLoginListener.onLoginSuccessful(slgUserid)
                } else {
                    mOnLoginListener.onLoginFailed(activity.getString(R.string.create_account_tip_text))
                }
                return
            }
            else -> {
                // Any unrecognised stored type falls back to the same device-id login as the
                // default.
                mController.getLoginForDeviceId(activity, "0", this)
                return
            }
        }

    }

    /**
     * Both loading hooks are empty, so no progress UI appears during automatic login.
     */
    override fun showLoading() {
    }


    override fun dismissLoading() {
    }

    /**
     * `loginType` is ignored; every successful path reports only the user id.
     */
    override fun onLoginSuccess(loginType: String, userId: String) {
        activity.toastShort(activity.getString(R.string.login_success_text))
        mOnLoginListener.onLoginSuccessful(userId)
    }


    override fun onLoginError(error: String) {
        activity.toastShort(error)
        mOnLoginListener.onLoginFailed(error)
    }
}
