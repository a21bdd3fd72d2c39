package com.zalbezo.gp.utils;

/**
 * The older version's clock.
 */
public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();

    public static TimeUtil getInstance() {
        return instance;
    }

    /** The time now, in epoch milliseconds, as text. */
    public String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
