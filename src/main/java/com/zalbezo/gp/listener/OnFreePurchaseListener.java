package com.zalbezo.gp.listener;

/**
 * The older API's free purchase state: not bought, bought, over, or an error.
 */
public interface OnFreePurchaseListener {
    void unpurchased(String status, String bannerUrl);

    void purchased(String status, String bannerUrl);

    void expired();

    void error(String message);
}
