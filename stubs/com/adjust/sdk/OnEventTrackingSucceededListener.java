/* Stand-in for the Adjust SDK's listener com.adjust.sdk.OnEventTrackingSucceededListener. */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
