package com.zalbezo.gp.listener;

/**
 * The older API's password reset: the mail was sent, or the server's code.
 */
public interface ErrorCallback {
    void onSuccess();

    void onFail(String code);
}
