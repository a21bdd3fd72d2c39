/* Stand-in for the Adjust SDK's listener com.adjust.sdk.OnDeferredDeeplinkResponseListener. */
package com.adjust.sdk;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(android.net.Uri deeplink);
}
