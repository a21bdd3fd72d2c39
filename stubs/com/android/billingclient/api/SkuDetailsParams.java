/* Stand-in for Google Play Billing's product query of billing 3 to 7 (com.android.billingclient.api.SkuDetailsParams). */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    List<String> skus = new ArrayList<>();
    String type;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Builds without a type set, where Play Billing throws IllegalArgumentException.
         */
        public SkuDetailsParams build() { return params; }
    }
}
