package com.zalbezo.gp.utils;

import android.util.Log;

/**
 * SDK log output, under one tag.
 */
public class LogUtil {
    private static final String TAG = "EyouSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
