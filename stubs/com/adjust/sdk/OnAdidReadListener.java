/* Stand-in for the Adjust SDK's listener com.adjust.sdk.OnAdidReadListener. */
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
