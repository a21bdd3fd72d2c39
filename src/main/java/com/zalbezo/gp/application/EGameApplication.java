/*
 * Starts Adjust attribution tracking when the app process is created and keeps it told of activity
 * foreground changes. onCreate runs the base setup, then initAdjust builds an AdjustConfig from
 * string resources, attaches logging-only callbacks for attribution, events, sessions and deferred
 * deep links, starts the SDK, and sends an initial event. Last, it registers
 * AdjustLifecycleCallbacks, which forwards every activity resume and pause to Adjust so session
 * timing follows the activity in front.
 */
package com.zalbezo.gp.application;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.zalbezo.eyousdklib.R;
import com.zalbezo.gp.utils.LogUtil;

public class EGameApplication extends com.zalbezo.gp.EGameApplication {

    @Override
    public void onCreate() {
        // The base class's own onCreate runs first; Adjust is only set up after it returns.
        super.onCreate();

        initAdjust();
    }

    private void initAdjust(){
        // App token and environment come from string resources.
        String appToken = getString(R.string.adjust_token);
        String environment = getString(R.string.adjust_mode);
        // The environment string is passed on unchanged, so the resource must hold one of Adjust's
        // environment names, sandbox or production.
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // Each callback here only writes the SDK's report to the debug log; none changes
                // app state.
                LogUtil.d("Attribution callback called!");
                LogUtil.d("Attribution: " + attribution.toString());
            }
        });

        // Set event success tracking delegate.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                LogUtil.d("Event success callback called!");
                LogUtil.d("Event success data: " + eventSuccessResponseData.toString());
            }
        });
        // Set event failure tracking delegate.
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                LogUtil.d("Event failure callback called!");
                LogUtil.d("Event failure data: " + eventFailureResponseData.toString());
            }
        });

        // Set session success tracking delegate.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                LogUtil.d("Session success callback called!");
                LogUtil.d("Session success data: " + sessionSuccessResponseData.toString());
            }
        });
        // Set session failure tracking delegate.
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                LogUtil.d("Session failure callback called!");
                LogUtil.d("Session failure data: " + sessionFailureResponseData.toString());
            }
        });

        // Set a listener for deferred deep link.
        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                LogUtil.d("Deferred deep link callback called!");
                LogUtil.d("Deep link URL: " + deeplink);
                // Returning true lets Adjust open the received deep link itself; false would leave
                // opening it to the app.
                return true;
            }
        });

        // Send in the background
        config.enableSendingInBackground();

        // The SDK reads the config when it starts, so it starts once every setting above is made.
        Adjust.initSdk(config);

        Adjust.setPushToken(appToken,this);

        // The event token also comes from resources; because onCreate runs once per process, this
        // event is sent once per app start, not once per activity.
        String adjustCode = getResources().getString(R.string.adjust_sdk_init);
        Adjust.trackEvent(new AdjustEvent(adjustCode));
        LogUtil.d("Adjust track 打点 , Event:sdk_init ,adjustCode:"+adjustCode);

        // No activity exists yet during Application.onCreate, so registering here still catches
        // the resume and pause of every activity.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    /**
     * Stateless forwarder from activity lifecycle to Adjust; the private constructor means only
     * EGameApplication creates it.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private AdjustLifecycleCallbacks() { }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
            // Tells Adjust the app is in the foreground so a session can start or continue.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Tells Adjust the app went to the background; switching activities gives a short
            // pause followed by the next activity's resume.
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }
}
