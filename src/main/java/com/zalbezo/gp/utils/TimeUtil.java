package com.zalbezo.gp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The older version's clock.
 */
public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private static final TimeUtil instance = new TimeUtil();

    public static TimeUtil getInstance() {
        return instance;
    }

    /** Epoch milliseconds as a date and time, such as 2026/12/17 18:20. */
    public String formatTime(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** The time now, such as 2026-12-17 18:30. */
    public String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    /** Minutes from one getCurrentTime() text to another, as text; a large number when one can't be read. */
    public String getTimeDiff(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        try {
            return String.valueOf((format.parse(to).getTime() - format.parse(from).getTime()) / 60000);
        } catch (ParseException e) {
            return String.valueOf(Integer.MAX_VALUE);
        }
    }
}
