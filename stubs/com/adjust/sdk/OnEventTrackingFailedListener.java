/* Stand-in for the Adjust SDK's listener com.adjust.sdk.OnEventTrackingFailedListener. */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
