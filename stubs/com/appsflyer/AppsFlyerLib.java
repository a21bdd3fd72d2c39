/* Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib): keeps the dev key, the
 * started state and the logged events in memory instead of sending them. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final String uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
    private final List<String> loggedEvents = new ArrayList<>();
    private String devKey;
    private boolean started;

    public static AppsFlyerLib getInstance() { return instance; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) { started = devKey != null; }

    /** Events count only once the SDK is started, as with the real SDK. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (started) loggedEvents.add(eventName + eventValues);
    }

    public String getAppsFlyerUID(Context context) { return uid; }

    /** The stand-in keeps no uninstall tracking. */
    public void updateServerUninstallToken(Context context, String token) { }

    public List<String> getLoggedEvents() { return loggedEvents; }

}
