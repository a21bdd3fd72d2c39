/* Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust): keeps the config, the tracked
 * event tokens, the push token and the foreground state in memory instead of sending them. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static boolean resumed;
    private static final List<String> trackedEvents = new ArrayList<>();

    private Adjust() { }

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
    }

    /** The stand-in sends no push messages. */
    public static void setPushToken(String token, android.content.Context context) { }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) trackedEvents.add(event.getEventToken());
    }

    public static void onResume() { resumed = true; }

    public static void onPause() { resumed = false; }

    /** Answers the device id once the SDK is started, null before. */
    public static void getAdid(OnAdidReadListener listener) { listener.onAdidRead(adid); }

    public static AdjustConfig getConfig() { return config; }

    public static boolean isResumed() { return resumed; }

    public static List<String> getTrackedEvents() { return trackedEvents; }
}
