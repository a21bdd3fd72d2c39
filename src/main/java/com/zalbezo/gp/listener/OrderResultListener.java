package com.zalbezo.gp.listener;

/**
 * The older API's Google Play order: the server's answer, or a failed request.
 */
public interface OrderResultListener {
    void onSuccess(String response);

    void onFaile();
}
