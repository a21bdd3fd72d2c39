/*
 * Static methods that Java code can call and that forward to SpUtils, so both use the same
 * preferences file. Each typed put goes through put, where the value's runtime type picks how it
 * is stored.
 */
package com.zalbezo.gp.utils;

import android.content.Context;

/**
 * The older version's preferences: the same file and value types as SpUtils.
 */
public class SpUtil {
    public static Object get(Context context, String key, Object defaultValue) {
        // The result has the type of defaultValue, so callers cast it; for example, get(context,
        // key, 0L) returns a Long.
        return SpUtils.INSTANCE.getSpValue(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void put(Context context, String key, Object value) {
        SpUtils.INSTANCE.putSpValue(context, key, value);
    }
}
