/* Stand-in for Google Play Billing's result (com.android.billingclient.api.BillingResult). */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /**
     * Unlike the library, which builds results through the public BillingResult.newBuilder(), only
     * this package-private factory makes them here.
     */
    static BillingResult of(int responseCode) { return new BillingResult(responseCode, ""); }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }
}
