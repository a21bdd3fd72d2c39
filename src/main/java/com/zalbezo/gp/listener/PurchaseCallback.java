package com.zalbezo.gp.listener;

/**
 * The older API's base URL probe: the URL that answered.
 */
public interface PurchaseCallback {
    void onSuccess(String url);
}
