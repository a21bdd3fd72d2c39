package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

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

    /** Opens the game's Twitter page, or its wiki where there is no Twitter app. */
    public void followUsOnTwitter(Activity activity, String twitterId, String wiki) {
        ((EyouOpenSNS) EyouOpenSNS.Companion.getInstance(activity)).onRequestOpenSNSSuccess(wiki, twitterId);
    }
}
