/* Stand-in for Google Play Billing's purchase query (com.android.billingclient.api.QueryPurchasesParams). */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Builds with no product type, where Play Billing throws.
         */
        public QueryPurchasesParams build() { return params; }
    }
}
