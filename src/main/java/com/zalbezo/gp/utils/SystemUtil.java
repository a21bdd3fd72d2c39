package com.zalbezo.gp.utils;

import android.os.Build;

public class SystemUtil {
    /** The Android version, such as "7.1.1". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
