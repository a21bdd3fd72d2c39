/*
 * Wraps the LINE SDK so a caller gets either a LINE access token and user id or an error or
 * cancellation. `init` builds the shared `LineApiClient`. `getLineSdkInfo` checks the stored token
 * on a pool thread and reports success straight away, or launches the LINE login screen. The host
 * activity must forward its results to `onActivityResult`, which decodes the login result off the
 * main thread and reports through the same stored listener. Calls must run in the order `init`,
 * then `getLineSdkInfo`, then `onActivityResult`.
 */
package com.zalbezo.gp.line

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask

import com.zalbezo.common.R
import com.zalbezo.gp.utils.LogUtil
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

object LineManager {
    /**
     * Set by `getLineSdkInfo` and read again in `onActivityResult`; as a single object-wide field,
     * each new call replaces the previous listener.
     */
    lateinit var mOnLineSdkListener: OnLineSdkListener
    /**
     * Tags the login launch so `onActivityResult` can recognise its result; results with any other
     * request code are ignored.
     */
    private const val loginRequestCode = 1100
    /**
     * Being `lateinit`, any use before `init` throws `UninitializedPropertyAccessException`.
     */
    lateinit var lineApiClient: LineApiClient
    fun init(activity: Activity, channelId: String) {
        LogUtil.d("line channel_id:$channelId")
        lineApiClient = LineApiClientBuilder(activity, channelId).build()
    }

    fun getLineSdkInfo(activity: Activity, channelId: String, onLineSdkListener: OnLineSdkListener) {
        mOnLineSdkListener = onLineSdkListener
        // The SDK calls below do network work, so they run on a pool thread, and listener calls
        // are posted back with `runOnUiThread`.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val responseCode = lineApiClient.verifyToken().responseCode
            LogUtil.d("line responseCode:$responseCode")
            val isSuccess = lineApiClient.verifyToken().isSuccess
            try {
                if (isSuccess) {
                    // A failure while reading the token or profile lands in the catch below and is
                    // reported as `onError`.
                    val accessToken = lineApiClient.currentAccessToken.responseData.tokenString
                    val lineUserId = lineApiClient.profile.responseData.userId
                    LogUtil.d("line result: accessToken received")
                    LogUtil.d("line result: lineUserId:$lineUserId")
                    activity.runOnUiThread { mOnLineSdkListener.onSuccess(accessToken, lineUserId) }
                } else {
                    // No valid token: start the LINE login flow, result arrives in onActivityResult
                    val loginIntent = LineLoginApi.getLoginIntent(
                        activity, channelId,
                        LineAuthenticationParams.Builder()
                            .scopes(listOf(Scope.PROFILE))
                            .build()
                    )
                    // The outcome is delivered to the host activity's `onActivityResult` with code
                    // 1100, and it only reaches the listener if the host passes it on to
                    // `LineManager.onActivityResult`.
                    activity.startActivityForResult(loginIntent, loginRequestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only the generic connect-error text is passed on; the exception detail is
                // printed, not reported.
                activity.runOnUiThread { mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error)) }
            }
        }
    }

    /**
     * 注销
     */
    fun logout() {
        // Fire-and-forget: the logout result is ignored and no listener is notified.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            lineApiClient.logout()
        }

    }


    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == loginRequestCode) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                val result = LineLoginApi.getLoginResultFromIntent(intent)
                LogUtil.d("LineApiResponseCode:" + result.errorData)
                // The listeners toast and open screens, so they hear the result on the main thread;
                // the token and profile are fetched here, off it.
                when (result.responseCode) {
                    LineApiResponseCode.SUCCESS -> {
                        val accessToken = lineApiClient.currentAccessToken.responseData.tokenString
                        val lineUserId = lineApiClient.profile.responseData.userId
                        LogUtil.d("line result: accessToken received")
                        LogUtil.d("line result: lineUserId:$lineUserId")
                        activity.runOnUiThread { mOnLineSdkListener.onSuccess(accessToken, lineUserId) }
                    }
                    LineApiResponseCode.CANCEL -> activity.runOnUiThread { mOnLineSdkListener.onCancel() }
                    else -> {
                        // The HTTP status is turned into a string and appended to the message, so
                        // a 401 yields the connect-error text followed by "401".
                        val httpResponseCode = "" + result.errorData.httpResponseCode
                        activity.runOnUiThread { mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error) + httpResponseCode) }
                    }
                }
            }
        }
    }
}
