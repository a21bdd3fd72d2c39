/*
 * Turns each endpoint into a suspend function that returns the server's JSON parsed into its own
 * result type. Every function delegates to post. post runs on the IO dispatcher, builds the form
 * from the map, sends it to ApiConfig.baseUrl plus the path, and lets Gson parse the body into the
 * declared type. A non-2xx status throws an IOException, which reaches the caller like any other
 * failure. All instances share one HTTP client and one Gson.
 */
package com.zalbezo.gp.repository

import com.google.gson.Gson
import com.zalbezo.gp.bean.CustomerTokenData
import com.zalbezo.gp.bean.FBGiftResultData
import com.zalbezo.gp.bean.ForgetPwdResultData
import com.zalbezo.gp.bean.FreePurchaseResultData
import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.bean.GoogleOrderResultData
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.bean.ResultData
import com.zalbezo.gp.bean.SNSResultData
import com.zalbezo.gp.bean.UpGradeResultData
import com.zalbezo.gp.network.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The game server's API: each call posts its fields as a form to one path under the base URL and
 * reads the JSON answer; the callers check its status.
 */
class JpRepository {

    suspend fun loginForDeviceId(params: Map<String, Any?>): LoginResultData = post("v2/user/login_device", params)

    suspend fun loginForEyou(params: Map<String, Any?>): LoginResultData = post("v2/user/login_account", params)

    suspend fun loginForLine(params: Map<String, Any?>): LoginResultData = post("v2/user/login_line", params)

    suspend fun createAccount(params: Map<String, Any?>): LoginResultData = post("v2/user/create_account", params)

    suspend fun forgetPwd(params: Map<String, Any?>): ForgetPwdResultData = post("v2/user/forget_password", params)

    suspend fun bindAccountForEyou(params: Map<String, Any?>): ResultData = post("v2/user/bind_account", params)

    suspend fun bindAccountForLine(params: Map<String, Any?>): ResultData = post("v2/user/bind_line", params)

    suspend fun getGoogleOrder(params: Map<String, Any?>): GoogleOrderResultData = post("v2/payment/google_order.php", params)

    suspend fun getGoogleCallBack(params: Map<String, Any?>): ResultData = post("v2/payment/google_verify", params)

    suspend fun getFreePurchaseInfo(params: Map<String, Any?>): FreePurchaseResultData = post("v2/free_purchase/info", params)

    suspend fun getFreePurchaseAction(params: Map<String, Any?>): ResultData = post("v2/free_purchase/action", params)

    suspend fun getCustomerToken(params: Map<String, Any?>): CustomerTokenData = post("v2/im/get_token", params)

    suspend fun getActiveInfo(params: Map<String, Any?>): GetServiceResultData = post("v2/game/active_info", params)

    /**
     * This function builds its own parameters, a single gameid field, instead of taking a map.
     */
    suspend fun openSNS(gameId: String): SNSResultData = post("v2/game/sns", mapOf("gameid" to gameId))

    suspend fun upGrade(params: Map<String, Any?>): UpGradeResultData = post("v2/game/upgrade", params)

    suspend fun getFBLikeList(params: Map<String, Any?>): FBGiftResultData = post("v2/fb/like", params)

    suspend fun getFBInviteList(params: Map<String, Any?>): FBGiftResultData = post("v2/fb/invite", params)

    suspend fun getFBShare(params: Map<String, Any?>): FBGiftResultData = post("v2/fb/share", params)

    /**
     * The reified T hands Gson the concrete class at each call site, and that requires the
     * function to be inline.
     */
    private suspend inline fun <reified T> post(path: String, params: Map<String, Any?>): T = withContext(Dispatchers.IO) {
        val form = FormBody.Builder()
        // Null values are left out of the form rather than sent as text. Other values go through
        // toString, so 5 becomes "5" and true becomes "true".
        params.forEach { (key, value) -> if (value != null) form.add(key, value.toString()) }
        val request = Request.Builder().url(ApiConfig.baseUrl + path).post(form.build()).build()
        // execute blocks the calling thread, which is why post switches to IO. use closes the
        // response even when parsing throws.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $path")
            // Malformed JSON makes Gson throw, and that exception propagates to the caller like
            // the IOException.
            gson.fromJson(response.body!!.string(), T::class.java)
        }
    }

    companion object {
        /**
         * Shared by every instance, so requests reuse one connection pool and dispatcher.
         */
        private val client = OkHttpClient()
        private val gson = Gson()
    }
}
