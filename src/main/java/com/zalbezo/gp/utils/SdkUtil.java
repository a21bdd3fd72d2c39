package com.zalbezo.gp.utils;

import android.util.SparseArray;

/**
 * Ignores a repeated click of the same view within 800 ms.
 */
public class SdkUtil {
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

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
