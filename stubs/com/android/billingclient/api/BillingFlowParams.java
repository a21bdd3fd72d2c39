/* Stand-in for Google Play Billing's purchase-flow parameters (com.android.billingclient.api.BillingFlowParams). */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    String productId;
    String productType;
    String obfuscatedAccountId;
    String obfuscatedProfileId;

    private BillingFlowParams() { }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.productId = skuDetails.productId;
            params.productType = skuDetails.type;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Only the first entry is kept, and an empty list throws IndexOutOfBoundsException
            // here, while Play Billing throws IllegalArgumentException at build.
            params.productId = list.get(0).productDetails.productId;
            params.productType = list.get(0).productDetails.productType;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.obfuscatedAccountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            params.obfuscatedProfileId = id;
            return this;
        }

        public BillingFlowParams build() { return params; }
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() { return params; }
        }
    }
}
