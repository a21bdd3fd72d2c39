package com.zalbezo.gp.utils

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object DeviceUtils {
    /** The device's Android id (Settings.Secure.ANDROID_ID). */
    fun getSettingId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getAndroidId(context: Context): String? = getSettingId(context)

    /** The advertising id; blocks, so call it off the main thread. Empty when it can't be had. */
    fun getAdvertId(context: Context): String = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    } catch (e: Exception) {
        LogUtil.d("getAdvertId failed:$e")
        ""
    }
}
