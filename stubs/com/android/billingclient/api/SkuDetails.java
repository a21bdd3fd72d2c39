/* Stand-in for Google Play Billing's product details of billing 3 to 7 (com.android.billingclient.api.SkuDetails). */
package com.android.billingclient.api;

public class SkuDetails {
    final String productId;
    final String type;
    private final String priceCurrencyCode;

    SkuDetails(String productId, String type, String priceCurrencyCode) {
        this.productId = productId;
        this.type = type;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceCurrencyCode() { return priceCurrencyCode; }
}
