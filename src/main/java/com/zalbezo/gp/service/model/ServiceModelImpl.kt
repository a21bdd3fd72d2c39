/*
 * Collects the parameters for an activation request and passes them to JpRepository, returning its
 * result unchanged. The parameters are game resources, the given server, role and user ids, the
 * app version, and identifiers read from the device, AppsFlyer and shared preferences. The
 * repository is created on first use and reused for later calls.
 */
package com.zalbezo.gp.service.model

import android.app.Activity
import com.appsflyer.AppsFlyerLib
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.repository.JpRepository
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

/**
 * 激活模块
 */
class ServiceModelImpl {

    /**
     * 获取 JpRepository 对象
     */
    val mApiRepository by lazy {
        // Runs only on the first read of mApiRepository, so constructing ServiceModelImpl does no
        // network or repository setup.
        JpRepository()
    }

    /**
     * 获取激活信息
     * @param serverId 服务器id
     * @param roleId 渠道角色id
     * @param uid 唯一id
     */
    suspend fun getActiveInfo(activity:Activity, serverId: String, roleId: String, uid: String): GetServiceResultData {
        val map: HashMap<String, Any> = HashMap()
        map["gameid"] = activity.getString(R.string.zalbezo_id)
        map["gamekey"] = activity.getString(R.string.zalbezo_client_secret)
        map["uid"] = uid
        map["serverid"] = serverId
        map["roleid"] = roleId
        map["os"] = "1"
        map["version"] = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.toString()
        // A missing preference entry falls back to an empty string, so advertiserid, dtoken and
        // adjust_id are always present in the map, even when nothing was stored.
        map["advertiserid"] = SpUtils.getSpValue(activity, "advertId", "").toString()
        map["android_id"] = DeviceUtils.getAndroidId(activity).toString()
        map["appsflyer_id"] = AppsFlyerLib.getInstance().getAppsFlyerUID(activity).toString()
        map["dtoken"] = SpUtils.getSpValue(activity, "fcm_token", "").toString()
        map["adjust_id"] = SpUtils.getSpValue(activity, "adjust_id", "").toString()
        // 日志中不输出 gamekey
        LogUtil.d("eyouService params:${map.filterKeys { it != "gamekey" }}")
        return mApiRepository.getActiveInfo(map)
    }

}
