/* Stand-in for Google Play Billing's product details (com.android.billingclient.api.ProductDetails). */
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String productType, String priceCurrencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.offer = BillingClient.ProductType.INAPP.equals(productType)
                ? new OneTimePurchaseOfferDetails(priceCurrencyCode) : null;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return offer; }

    /**
     * The stub's offer carries only the currency code; the library's also gives the price in
     * micros and as formatted text.
     */
    public static final class OneTimePurchaseOfferDetails {
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String priceCurrencyCode) { this.priceCurrencyCode = priceCurrencyCode; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
