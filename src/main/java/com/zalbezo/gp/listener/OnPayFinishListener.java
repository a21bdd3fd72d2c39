package com.zalbezo.gp.listener;

/**
 * The older payment flow has ended, either way.
 */
public interface OnPayFinishListener {
    void onFinish();
}
