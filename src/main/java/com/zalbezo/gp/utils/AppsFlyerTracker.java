package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;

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

    /** The player opened the game from a push message. */
    public void trackPushOpen(Activity activity) {
        AppsFlyerLib.getInstance().logEvent(activity, "push_open", new HashMap<String, Object>());
    }

    /** A purchase the game reports itself. */
    public void trackPurchase(Context context, String serverId, String roleId, String sdkUid, String price, String currencyCode) {
        Map<String, Object> values = player(serverId, roleId, sdkUid);
        values.put("af_revenue", price);
        values.put("af_currency", currencyCode);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", values);
    }

    /** A new role, made on a server and by a way the game names. */
    public void trackRegister(Context context, String serverId, String roleId, String sdkUid, String regServerId, String way) {
        Map<String, Object> values = player(serverId, roleId, sdkUid);
        values.put("reg_server_id", regServerId);
        values.put("af_registration_method", way);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", values);
    }

    private static Map<String, Object> player(String serverId, String roleId, String sdkUid) {
        Map<String, Object> values = new HashMap<>();
        values.put("server_id", serverId);
        values.put("role_id", roleId);
        values.put("sdk_uid", sdkUid);
        return values;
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
