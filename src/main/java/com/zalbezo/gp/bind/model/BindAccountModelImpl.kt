/*
 * Builds the requests that bind a game user either to a username, password and email account or to
 * a LINE identity, and hands them to the repository. Each suspend method puts its fields into a
 * JSON object and logs a copy with the secret masked. It then AES-encrypts the unmasked JSON text
 * and sends it as the only "payload" entry of a map. It returns whatever the matching repository
 * call returns.
 */
package com.zalbezo.gp.bind.model

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.LogUtil
import org.json.JSONObject

class BindAccountModelImpl {

    /**
     * The repository is created on the first bind call and reused by both methods after that.
     */
    private val mApiRepository: JpRepository by lazy {
        return@lazy JpRepository()
    }

    // 游优账号绑定
    suspend fun getBindForEyou(
        mActivity: Activity, mUserId: String, account: String, upwd: String, eMail: String,
    ) = run {
        // ///////////raw body  ///////////////////////
        val parameter = JSONObject().apply {
            put("game_id", mActivity.getString(R.string.zalbezo_id))
            put("os", "1")
            put("user_id", mUserId)
            put("user_name", account)
            put("password", upwd)
            put("email", eMail)
        }
        // The JSON is re-parsed into a new object before "***" is written, so the masking never
        // touches the parameter that gets encrypted.
        LogUtil.d("bindAccountForEyou params:" + JSONObject(parameter.toString()).put("password", "***"))
        val map = HashMap<String, String>()
        val result = AESEncode().encrypt(parameter.toString())
        map["payload"] = result
        mApiRepository.bindAccountForEyou(map)
    }

    // LINE账号绑定
    suspend fun getBindForLine(
        mActivity: Activity, mUserId: String, lineUserId: String, accessToken: String,
    ) = run {
        // ///////////raw body  ///////////////////////
        val parameter = JSONObject().apply {
            put("game_id", mActivity.getString(R.string.zalbezo_id))
            put("os", "1")
            put("user_id", mUserId)
            put("line_user_id", lineUserId)
            put("access_token", accessToken)
        }
        // Same masking as the account bind: only the logged copy loses the access token.
        LogUtil.d("bindAccountForLine params:" + JSONObject(parameter.toString()).put("access_token", "***"))
        val map = HashMap<String, String>()
        val result = AESEncode().encrypt(parameter.toString())
        map["payload"] = result
        mApiRepository.bindAccountForLine(map)
    }
}
