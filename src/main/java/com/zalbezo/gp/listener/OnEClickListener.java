package com.zalbezo.gp.listener;

/**
 * A confirmation of the older API's message dialogs.
 */
public interface OnEClickListener {
    void onSuccess();
}
