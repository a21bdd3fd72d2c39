/* Stand-in for the Adjust SDK's configuration (com.adjust.sdk.AdjustConfig): holds what the app sets. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    private final String appToken;
    private final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Keeps no log level here, unlike the Adjust SDK, whose config stores it; the listener setters
     * below likewise keep nothing.
     */
    public void setLogLevel(LogLevel logLevel) { }

    public void enableSendingInBackground() { }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) { }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) { }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) { }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) { }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) { }

    public void setOnDeferredDeeplinkResponseListener(OnDeferredDeeplinkResponseListener listener) { }

    public String getAppToken() { return appToken; }

    public String getEnvironment() { return environment; }
}
