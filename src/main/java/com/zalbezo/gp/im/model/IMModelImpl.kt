/*
 * Builds the request parameters for two network calls and hands them to a lazily created
 * JpRepository: a customer-token request signed with an MD5 digest of concatenated fields, and a
 * device-login request whose JSON body is AES-encrypted into one field. Both are suspend functions
 * that return whatever the repository returns, reading the game id from string resources and
 * device data from the given Activity.
 */
package com.zalbezo.gp.im.model

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.CustomerTokenData
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MD5Utils
import com.zalbezo.gp.utils.SpUtils
import org.json.JSONObject
import java.util.HashMap

class IMModelImpl {

    val mApiRepository: JpRepository by lazy {
        JpRepository()
    }

    suspend fun getCustomerToken(activity: Activity, serverId: String, roleId: String, userId: String): CustomerTokenData {
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000".
        val rtime = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        // The digest input runs game id, Android id, roleId, rtime, serverId, userId, then a fixed
        // suffix; reordering it changes the sign even though the map keys stay the same.
        val sign = activity.getString(R.string.zalbezo_id) + DeviceUtils.getAndroidId(activity) + roleId + rtime + serverId + userId + "YOUR_SIGN_SECRET_KEY"
        params["userid"] = userId
        params["serverid"] = serverId
        params["roleid"] = roleId
        params["hdinfo"] = DeviceUtils.getAndroidId(activity).toString()
        params["gameid"] = activity.getString(R.string.zalbezo_id)
        params["rtime"] = rtime
        params["sign"] = MD5Utils.md5Sign(sign)

        LogUtil.d("getCustomerToken params:$params")
        return mApiRepository.getCustomerToken(params)
    }

    suspend fun getLoginForDeviceId(activity: Activity, action: String): LoginResultData {
        val json = JSONObject()
        json.put("game_id", activity.getString(R.string.zalbezo_id))
        json.put("os", "1")
        // Falls back to an empty string when no "advertId" value is stored in preferences.
        json.put("device_uuid", SpUtils.getSpValue(activity, "advertId", ""))
        json.put("action", action)

        LogUtil.d("loginForDevices params:$json")
        val map = HashMap<String, String>()
        // Only the encrypted JSON is sent, under the single key "payload".
        map["payload"] = AESEncode().encrypt(json.toString())
        return mApiRepository.loginForDeviceId(map)
    }

}
