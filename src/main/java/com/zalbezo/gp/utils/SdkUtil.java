package com.zalbezo.gp.utils;

import android.util.SparseArray;

/**
 * Ignores a repeated click of the same view, or a repeated SDK call, within 800 ms.
 */
public class SdkUtil {
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    private static final int SDK_CALL = -1;

    /** True when an SDK entry was called less than 800 ms ago, so a double tap starts it once. */
    public static boolean isBusy() {
        return isFastClick(SDK_CALL);
    }

    public static void clear() {
        lastClicks.clear();
    }

    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(viewId);
        if (last != null && now - last <= 800) {
            return true;
        }
        lastClicks.put(viewId, now);
        return false;
    }
}
