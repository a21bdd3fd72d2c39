/* Stand-in for the Adjust SDK's listener com.adjust.sdk.OnSessionTrackingSucceededListener. */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
