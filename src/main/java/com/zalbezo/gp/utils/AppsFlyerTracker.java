package com.zalbezo.gp.utils;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.eyousdklib.R;
import com.zalbezo.gp.af.LaunchMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * The older version's AppsFlyer events; those the current version also sends go through
 * LaunchMonitor.
 */
public class AppsFlyerTracker {
    private static final AppsFlyerTracker instance = new AppsFlyerTracker();

    public static AppsFlyerTracker getInstance() {
        return instance;
    }

    /** A purchase the game server confirmed. */
    public void reportTopUp(Activity activity, String amount) {
        LaunchMonitor.Companion.getInstance(activity).payAfTrack(amount);
    }

    /** The same purchase reported from the device, for games whose server does not report it. */
    public void reportClientTopUp(Activity activity, String amount) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", amount);
        values.put("af_currency", activity.getString(R.string.currency_code));
        AppsFlyerLib.getInstance().logEvent(activity, "af_client_top_up", values);
    }
}
