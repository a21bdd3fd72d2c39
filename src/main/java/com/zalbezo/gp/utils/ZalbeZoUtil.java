package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalbezo.eyousdklib.R;
import com.zalbezo.gp.service.controller.ServiceController;

import com.zalbezo.gp.sns.EyouOpenSNS;

import java.util.Map;

/**
 * The older version's string and app helpers.
 */
public class ZalbeZoUtil {
    private static final ZalbeZoUtil instance = new ZalbeZoUtil();

    public static ZalbeZoUtil getInstance() {
        return instance;
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtils.INSTANCE.isNullOrEmpty(s);
    }

    public static boolean isEmail(String s) {
        return StringUtils.INSTANCE.isEmail(s);
    }

    public static String spliceParam(Map<String, String> params) {
        return StringUtils.INSTANCE.spliceParam(params);
    }

    public static String getCurrencyCode(String currency) {
        return StringUtils.INSTANCE.getCurrencyCode(currency);
    }

    /** The app's version name, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A setting from the app's manifest meta-data, null when there is none. */
    public static String getDatainfo(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the server turned the extra payment page on. */
    public boolean isOpenMorePay(Context context) {
        return new ServiceController().isShowMorePay(context);
    }

    /** Whether the game sells in Taiwan dollars. */
    public boolean isTWDCurrency(Context context) {
        return "TWD".equals(context.getString(R.string.currency_code));
    }

    /** Forgets the calls and clicks seen so far, when the game closes. */
    public void clean() {
        SdkUtil.clear();
    }

    /** Opens the game's Twitter page, or its wiki where there is no Twitter app. */
    public void followUsOnTwitter(Activity activity, String twitterId, String wiki) {
        EyouOpenSNS.Companion.getInstance(activity).onRequestOpenSNSSuccess(wiki, twitterId);
    }
}
