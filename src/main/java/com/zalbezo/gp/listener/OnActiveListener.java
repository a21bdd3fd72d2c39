package com.zalbezo.gp.listener;

/**
 * The older API's service info: which activities are on.
 */
public interface OnActiveListener {
    void onSuccess(boolean isFbEnabled, boolean isPaymentEnabled, boolean isShareEnabled, boolean isRateEnabled, boolean isRecallEnabled, boolean isQuestionEnabled);
}
