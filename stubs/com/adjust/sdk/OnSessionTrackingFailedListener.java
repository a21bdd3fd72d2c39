/* Stand-in for the Adjust SDK's listener com.adjust.sdk.OnSessionTrackingFailedListener. */
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData);
}
