/*
 * A single instance, created through SingletonHolder with an Activity, sends every event to
 * AppsFlyer through log, which also writes a debug line. The currency set by init is used only for
 * purchases; checkout events carry their own currency. Until init runs, purchase events carry an
 * empty currency.
 */
package com.zalbezo.gp.af

import android.app.Activity
import com.appsflyer.AppsFlyerLib
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder

/**
 * AppsFlyer events of the game: login, checkout and purchase, and the game's own events.
 */
class LaunchMonitor private constructor(val activity: Activity) {

    companion object : SingletonHolder<LaunchMonitor, Activity>(::LaunchMonitor)

    /**
     * Stays empty until init is called, and is read only by payAfTrack.
     */
    private var mCurrencyCode = ""

    fun init(currencyCode: String) {
        mCurrencyCode = currencyCode
    }

    fun track(serverId: String, roleId: String, sdkUid: String, level: String, event: String) {
        log(event, mapOf("server_id" to serverId, "role_id" to roleId, "sdk_uid" to sdkUid, "level" to level))
    }

    fun payPreTrack(currencyCode: String, amount: String) {
        log("af_initiated_checkout", mapOf("af_currency" to currencyCode, "af_price" to amount))
    }

    fun loginTrack(userId: String, loginType: String) {
        log("af_login", mapOf("af_customer_user_id" to userId, "login_type" to loginType))
    }

    fun payAfTrack(payAccount: String) {
        log("af_purchase", mapOf("af_revenue" to payAccount, "af_currency" to mCurrencyCode))
    }

    private fun log(event: String, values: Map<String, Any>) {
        LogUtil.d("AppsFlyer track 打点 , Event:$event $values")
        AppsFlyerLib.getInstance().logEvent(activity, event, values)
    }
}
