package com.zalbezo.gp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The older version's clock.
 */
public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();

    public static TimeUtil getInstance() {
        return instance;
    }

    /** Epoch milliseconds as a date and time, such as 2026/12/17 18:20. */
    public String formatTime(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** The time now, in epoch milliseconds, as text. */
    public String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
