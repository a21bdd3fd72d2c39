package com.zalbezo.gp.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.util.Locale

object MarketTools {
    const val GOOGLE_PACKAGE_NAME = "com.android.vending"
    const val SUONI_PACKAGE_NAME = "com.android.vending"
    const val XIAOMI_PACKAGE_NAME = "com.xiaomi.market"
    const val HUAWEI_PACKAGE_NAME = "com.huawei.appmarket"
    const val OPPO_PACKAGE_NAME = "com.oppo.market"
    const val BAIDU_PACKAGE_NAME = "com.baidu.appsearch"
    const val QH360_PACKAGE_NAME = "com.qihoo.appstore"
    const val WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phonenix2"
    const val TENCENT_PACKAGE_NAME = "com.tencent.android.qqdownloader"
    const val LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore"
    const val ANZHI_PACKAGE_NAME = "com.goapk.market"
    const val ZTE_PACKAGE_NAME = "zte.com.market"
    const val MEIZU_PACKAGE_NAME = "com.meizu.mstore"
    const val PPZHUSHOU_PACKAGE_NAME = "com.pp.assistant"
    const val VIVO_PACKAGE_NAME = "com.bbk.appstore"
    const val ZHUOYI_PACKAGE_NAME = "com.zhuoyi.market"
    const val MEITU_PACKAGE_NAME = "com.android.mobile.appstore"
    const val NIUBIA_PACKAGE_NAME = "com.nubia.neostore"
    const val SCHEMA_URL_DINGDING = "com.alibaba.android.rimet"
    const val HUAWEI_BRAND = "HUAWEI"
    const val HONOR_BRAND = "HONOR"
    const val XIAOMI_BRAND = "XIAOMI"
    const val LENOVO_BRAND = "LENOVO"
    const val MEIZU_BRAND = "MEIZU"
    const val OPPO_BRAND = "OPPO"
    const val ZTE_BRAND = "ZTE"
    const val ZUK_BRAND = "ZUK"
    const val QH360_BRAND = "360"
    const val VIVO_BRAND = "VIVO"
    const val ONE_PLUS_BRAND = "ONEPLUS"
    const val MEITU_BRAND = "MEITU"
    const val GOOGLE_BRAND = "GOOGLE"
    const val XIAOLAJIAO_BRAND = "XIAOLAJIAO"
    const val NIUBIA_BRAND = "NUBIA"
    const val SONY_BRAND = "SONY"
    const val HTC_BRAND = "HTC"
    private const val schemaUrl = "market://details?id="

    fun startGooglePlay(mContext: Context, mPackageName: String): Boolean {
        // true here means the store package is installed, not that the page opened, because
        // startMarket logs launch errors and does not rethrow them.
        if (isCheckMarket(GOOGLE_PACKAGE_NAME, mContext)) {
            startMarket(mContext, mPackageName, GOOGLE_PACKAGE_NAME)
        } else {
            // Unlike openMarket, this path adds no FLAG_ACTIVITY_NEW_TASK and catches nothing, so
            // any exception from startActivity reaches the caller.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=$mPackageName")
            mContext.startActivity(intent)
            // false is returned even when the web page opens; it shows that the store app was not
            // used.
            return false
        }
        return true
    }

    /**
     * Uses the caller's own package, so this opens the listing of the running app.
     */
    fun startMarket(mContext: Context) {
        val mPackageName = mContext.packageName
        startMarket(mContext, mPackageName)
    }

    fun startMarket(mContext: Context, mPackageName: String): Boolean {
        try {
            // Uppercasing lets mixed-case brands match the upper-case constants in getBrandName;
            // for example, "Abc" becomes "ABC".
            val brandName = getDeviceBrand().uppercase(Locale.ROOT)
            if (TextUtils.isEmpty(brandName)) {
                Log.e("MarketTools", "没有读取到手机厂商~~")
                return false
            }
            val packageName = getBrandName(brandName)
            // An empty result means the brand is unmapped. The two fallback stores are tried in
            // order, and the first one installed is used.
            if (packageName.length == 0) {
                if (isCheckMarket(BAIDU_PACKAGE_NAME, mContext)) {
                    startMarket(mContext, mPackageName, BAIDU_PACKAGE_NAME)
                    return true
                }
                if (isCheckMarket(TENCENT_PACKAGE_NAME, mContext)) {
                    startMarket(mContext, mPackageName, TENCENT_PACKAGE_NAME)
                    return true
                }
            }
            // Reached for mapped brands, and also for unmapped brands when neither fallback is
            // installed; with no installed store (packageName empty or absent) nothing opens.
            if (!isCheckMarket(packageName, mContext)) return false
            startMarket(mContext, mPackageName, packageName)
            // true means a launch was attempted. The three-argument overload swallows its errors,
            // so this does not confirm that the store opened.
            return true
        } catch (e: ActivityNotFoundException) {
            Log.e("MarketTools", "要跳转的应用市场不存在!")
        } catch (e: Exception) {
            Log.e("MarketTools", "其他错误：" + e.message)
        }
        return false
    }

    fun startMarket(mContext: Context, mPackageName: String, marketPackageName: String) {
        try {
            openMarket(mContext, mPackageName, marketPackageName)
        } catch (e: ActivityNotFoundException) {
            Log.e("MarketTools", "要跳转的应用市场不存在!")
        } catch (e: Exception) {
            Log.e("MarketTools", "其他错误：" + e.message)
        }
    }

    fun openMarket(mContext: Context, mPackageName: String, marketPackageName: String) {
        try {
            val uri = Uri.parse(schemaUrl + mPackageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // setPackage limits the intent to that store app. If the app is missing, startActivity
            // throws ActivityNotFoundException, which is caught and logged below.
            intent.setPackage(marketPackageName)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the store activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("MarketTools", "要跳转的应用市场不存在!")
        } catch (e: Exception) {
            Log.e("MarketTools", "其他错误：" + e.message)
        }
    }

    fun isCheckMarket(mPackageName: String, mContext: Context): Boolean {
        return isInstalled(mPackageName, mContext)
    }

    fun isInstalled(mPackageName: String, mContext: Context): Boolean {
        // Returning false for an empty name means the empty result of getBrandName never counts as
        // installed.
        if (mPackageName.isEmpty()) {
            return false
        }
        var pkgInfo: PackageInfo? = null
        try {
            // A missing package throws NameNotFoundException, which leaves pkgInfo null so the
            // method returns false.
            pkgInfo = mContext.packageManager.getPackageInfo(mPackageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        pkgInfo ?: return false
        return true
    }

    /**
     * 根据手机品牌获取应用市场名称
     *
     * @param brandName 品牌
     */
    fun getBrandName(brandName: String): String {
        // Matching is exact against upper-case constants, so callers must uppercase first, as
        // startMarket does. Several brands share one store; HONOR_BRAND, for example, maps to the
        // same package as HUAWEI_BRAND. Any unmatched brand yields "".
        var packageName: String
        when (brandName) {
            HUAWEI_BRAND, HONOR_BRAND -> {
                packageName = HUAWEI_PACKAGE_NAME
            }
            XIAOMI_BRAND -> {
                packageName = XIAOMI_PACKAGE_NAME
            }
            QH360_BRAND -> {
                packageName = QH360_PACKAGE_NAME
            }
            ZTE_BRAND -> {
                packageName = ZTE_PACKAGE_NAME
            }
            OPPO_BRAND, ONE_PLUS_BRAND -> {
                packageName = OPPO_PACKAGE_NAME
            }
            VIVO_BRAND -> {
                packageName = VIVO_PACKAGE_NAME
            }
            LENOVO_BRAND -> {
                packageName = LIANXIANG_PACKAGE_NAME
            }
            MEIZU_BRAND -> {
                packageName = MEIZU_PACKAGE_NAME
            }
            MEITU_BRAND -> {
                packageName = MEITU_PACKAGE_NAME
            }
            GOOGLE_BRAND -> {
                packageName = GOOGLE_PACKAGE_NAME
            }
            SONY_BRAND -> {
                packageName = SUONI_PACKAGE_NAME
            }
            XIAOLAJIAO_BRAND -> {
                packageName = ZHUOYI_PACKAGE_NAME
            }
            NIUBIA_BRAND -> {
                packageName = NIUBIA_PACKAGE_NAME
            }
            else -> {
                packageName = ""
            }
        }
        return packageName
    }

    private fun getDeviceBrand(): String {
        // A null brand becomes "", which startMarket treats as an unreadable brand and answers
        // with false.
        return Build.BRAND ?: ""
    }
}
