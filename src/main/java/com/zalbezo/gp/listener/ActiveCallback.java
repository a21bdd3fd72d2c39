package com.zalbezo.gp.listener;

/**
 * The older API's upgrade check: the update dialog was shown, or no update is due.
 */
public interface ActiveCallback {
    void onSuccess();

    void onFailure();
}
