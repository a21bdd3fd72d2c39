/*
 * Builds and sends the two free-purchase requests. Each method puts the game id from resources and
 * the caller's user, server and role ids into a JSON object. It adds either the SKU or the Google
 * order id and action, encrypts the JSON text with AESEncode and sends the ciphertext as the
 * single "payload" field through JpRepository. The reply is returned as the server's typed
 * answer.
 */
package com.zalbezo.gp.freepurchase.model

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.FreePurchaseResultData
import com.zalbezo.gp.bean.ResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.LogUtil
import org.json.JSONObject
import java.util.HashMap

class FreePurchaseModelImpl {
    /**
     * Created on first use and then shared by both requests.
     */
    val mApiRepository: JpRepository by lazy { JpRepository() }


    suspend fun getFreePurchaseInfo(
        activity: Activity,
        serverId: String,
        roleId: String,
        userId: String,
        sku: String
    ): FreePurchaseResultData {
        var params = JSONObject().apply {
            put("game_id", activity.getString(R.string.zalbezo_id))
            put("user_id", userId)
            put("server_id", serverId)
            put("role_id", roleId)
            put("sku", sku)
        }
        LogUtil.d("getFreePurchaseInfo params:$params")
        var paramsMap = HashMap<String, String>()
        // The whole JSON string is encrypted, so the plain fields appear only in the debug log,
        // never in the request map.
        var payload = AESEncode().encrypt(params.toString())

        paramsMap["payload"] = payload
        return mApiRepository.getFreePurchaseInfo(paramsMap)

    }

    suspend fun getFreePurchaseAction(
        activity: Activity,
        serverId: String,
        roleId: String,
        userId: String,
        googleOrderId: String,
        action: String
    ): ResultData {
        // Carries the same fields as the info request, except that google_order_id and action
        // replace sku.
        var params = JSONObject().apply {
            put("game_id", activity.getString(R.string.zalbezo_id))
            put("user_id", userId)
            put("server_id", serverId)
            put("role_id", roleId)
            put("google_order_id", googleOrderId)
            put("action", action)
        }
        LogUtil.d("getFreePurchaseAction params:$params")
        var paramsMap = HashMap<String, String>()
        var payload = AESEncode().encrypt(params.toString())

        paramsMap["payload"] = payload
        return mApiRepository.getFreePurchaseAction(paramsMap)

    }

}
