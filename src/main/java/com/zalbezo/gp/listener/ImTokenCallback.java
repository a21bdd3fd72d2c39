package com.zalbezo.gp.listener;

/**
 * The older API's customer-service token: the chat opened, or no token came.
 */
public interface ImTokenCallback {
    void onSuccess();

    void onFailure();
}
