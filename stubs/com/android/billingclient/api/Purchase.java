/* Stand-in for Google Play Billing's purchase (com.android.billingclient.api.Purchase). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    final String productType;
    /**
     * BillingClient.acknowledgePurchase sets this on the shared object, so purchases already
     * handed out change too, whereas a Play Billing Purchase is a fixed snapshot of its JSON.
     */
    boolean acknowledged;
    private final String productId;
    private final String purchaseToken;
    private final String packageName;
    private final AccountIdentifiers accountIdentifiers;
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String productId, String productType, String purchaseToken, String packageName,
             AccountIdentifiers accountIdentifiers) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.accountIdentifiers = accountIdentifiers;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public String getSku() { return productId; }

    public long getPurchaseTime() { return purchaseTime; }

    /** Subscriptions renew until the user stops them. */
    public boolean isAutoRenewing() { return BillingClient.ProductType.SUBS.equals(productType); }

    public boolean isAcknowledged() { return acknowledged; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getPackageName() { return packageName; }

    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }

    @Override
    public String toString() { return "Purchase{" + productId + ", " + purchaseToken + "}"; }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() { return purchasesList; }
    }
}
