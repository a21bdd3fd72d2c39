/*
 * Runs once at process start: initializes the vendor SDK, then initializes and starts AppsFlyer
 * and logs an sdk_init event with an empty value map.
 */
package com.zalbezo.gp;

import vendor.sdk.core.SdkInitializer;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class EGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(true);
        /**
         * AppsFlyer
         */
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, getApplicationContext());
        // Start follows init because AppsFlyer needs the key set before tracking begins.
        AppsFlyerLib.getInstance().start(this);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().logEvent(this, "sdk_init", eventValues);
    }
}
