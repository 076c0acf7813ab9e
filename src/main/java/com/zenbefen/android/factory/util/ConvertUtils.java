package com.zenbefen.android.factory.util;

/**
 * Reads config values.
 */
public class ConvertUtils {

    /** "1" (or "true") is true; anything else is false. */
    public static boolean toBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
