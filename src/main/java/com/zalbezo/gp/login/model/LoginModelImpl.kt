/*
 * Builds the SDK's login and registration requests and sends them. Each suspend method reads the
 * game id from resources and fills a JSONObject with game_id, os "1", device_uuid, android_id and
 * its own fields. It logs the JSON, encrypts its text with AESEncode and passes it under the
 * single key payload to the shared JpRepository. The methods share only that repository, so they
 * can be called in any order. Each runs in the caller's coroutine and returns the LoginResultData
 * that the repository call returns.
 */
package com.zalbezo.gp.login.model

import android.app.Activity

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

import java.util.HashMap

import org.json.JSONObject

/**
 * description: 登录请求Model
 */
class LoginModelImpl {
    /**
     * Created on first access, then reused by every method of this instance.
     */
    val mApiRepository: JpRepository by lazy {
        JpRepository()
    }

    /**
     * Device-id login: action is copied unchanged into the action field, and the whole request is
     * logged as plain JSON before encryption.
     */
    suspend fun getLoginForDeviceId(activity: Activity, action: String): LoginResultData {
        val gameId = activity.getString(R.string.zalbezo_id)
        val paramsObj = JSONObject()
        paramsObj.put("game_id", gameId) //游戏ID
        paramsObj.put("os", "1")
        // The device_uuid source depends on the game id. For 6002100 it comes from
        // DeviceUtils.getSettingId, so device_uuid matches android_id; any other id uses
        // DeviceUtils.getAdvertId. The same branch repeats in the other three methods.
        if (gameId == "6002100") {
            paramsObj.put("device_uuid", DeviceUtils.getSettingId(activity).toString()) //该游戏使用android_id 登录
        } else {
            paramsObj.put("device_uuid", DeviceUtils.getAdvertId(activity).toString())
        }
        // android_id is sent on both branches, whatever device_uuid was set to.
        paramsObj.put("android_id", DeviceUtils.getSettingId(activity).toString())
        paramsObj.put("action", action)
        LogUtil.d("loginForDevices params:$paramsObj")
        val params = HashMap<String, String>()
        val encryptObj = AESEncode()
        // The request map holds one entry, payload, which contains the encrypted JSON text instead
        // of the separate fields.
        params["payload"] = encryptObj.encrypt(paramsObj.toString())
        return mApiRepository.loginForDeviceId(params)
    }

    /**
     * LINE login adds line_user_id and access_token to the common fields. The logged copy is
     * rebuilt from the JSON text, so masking access_token there leaves paramsObj, and thus the
     * encrypted payload, unchanged.
     */
    suspend fun getLoginForLine(activity: Activity, lineUserId: String, accessToken: String): LoginResultData {
        val gameId = activity.getString(R.string.zalbezo_id)
        val paramsObj = JSONObject()
        paramsObj.put("game_id", gameId) //游戏ID
        paramsObj.put("os", "1")
        if (gameId == "6002100") {
            paramsObj.put("device_uuid", DeviceUtils.getSettingId(activity).toString()) //该游戏使用android_id 登录
        } else {
            paramsObj.put("device_uuid", DeviceUtils.getAdvertId(activity).toString())
        }
        paramsObj.put("android_id", DeviceUtils.getSettingId(activity).toString())
        paramsObj.put("line_user_id", lineUserId)
        paramsObj.put("access_token", accessToken)
        // 日志中隐藏令牌
        LogUtil.d("loginForLine params:" + JSONObject(paramsObj.toString()).apply { put("access_token", "***") })
        val params = HashMap<String, String>()
        val encryptObj = AESEncode()
        params["payload"] = encryptObj.encrypt(paramsObj.toString())
        return mApiRepository.loginForLine(params)
    }

    /**
     * Account creation puts user_name, password and email in as given, with no checks here. The
     * password is masked only in the separate copy used for logging.
     */
    suspend fun getLoginForCreateAccount(
        activity: Activity,
        userName: String,
        password: String,
        email: String,
    ): LoginResultData {
        val gameId = activity.getString(R.string.zalbezo_id)
        val paramsObj = JSONObject()
        paramsObj.put("game_id", gameId) //游戏ID
        paramsObj.put("os", "1")
        if (gameId == "6002100") {
            paramsObj.put("device_uuid", DeviceUtils.getSettingId(activity).toString()) //该游戏使用android_id 登录
        } else {
            paramsObj.put("device_uuid", DeviceUtils.getAdvertId(activity).toString())
        }
        paramsObj.put("android_id", DeviceUtils.getSettingId(activity).toString())
        paramsObj.put("user_name", userName)
        paramsObj.put("password", password)
        paramsObj.put("email", email)
        // 日志中隐藏密码
        LogUtil.d("loginForCreateAccount params:" + JSONObject(paramsObj.toString()).apply { put("password", "***") })
        val params = HashMap<String, String>()
        val encryptObj = AESEncode()
        params["payload"] = encryptObj.encrypt(paramsObj.toString())
        return mApiRepository.createAccount(params)
    }

    suspend fun getLoginForEyou(activity: Activity, userName: String, password: String): LoginResultData {
        val gameId = activity.getString(R.string.zalbezo_id)
        val paramsObj = JSONObject()
        paramsObj.put("game_id", gameId) //游戏ID
        paramsObj.put("os", "1")
        if (gameId == "6002100") {
            paramsObj.put("device_uuid", DeviceUtils.getSettingId(activity).toString()) //该游戏使用android_id 登录
        } else {
            paramsObj.put("device_uuid", DeviceUtils.getAdvertId(activity).toString())
        }
        paramsObj.put("android_id", DeviceUtils.getSettingId(activity).toString())
        paramsObj.put("user_name", userName)
        paramsObj.put("password", password)
        // The user name and password are stored through SpUtils under slg_eyou_username and
        // slg_eyou_password before the request is made, so they are kept even if loginForEyou
        // fails or throws.
        SpUtils.putSpValue(activity, "slg_eyou_username", userName)
        SpUtils.putSpValue(activity, "slg_eyou_password", password)
        // 日志中隐藏密码
        LogUtil.d("loginForEyou params:" + JSONObject(paramsObj.toString()).apply { put("password", "***") })
        val params = HashMap<String, String>()
        val encryptObj = AESEncode()
        params["payload"] = encryptObj.encrypt(paramsObj.toString())
        return mApiRepository.loginForEyou(params)
    }
}
