package com.zalbezo.gp.listener;

/**
 * The older API's refund or gift pack claim.
 */
public interface OnFreePurchaseRefundListener {
    void onSuccess(String message);

    void onFail(String message);
}
