/*
 * Parses config and server strings as switches and numbers; the one-argument toBoolean and toInt
 * fall back to false and 0, while toFloat(String) throws and toFloat(String, float) catches that
 * to return def.
 */
package com.zenbefen.android.factory.util;

/**
 * Reads config and server values ("1", "20", "0.5") as numbers and switches.
 */
public class ConvertUtils {

    public static boolean toBoolean(String value) {
        return toBoolean(value, false);
    }

    /** "1" or "true" is true, "0" or "false" false, anything else def. */
    public static boolean toBoolean(String value, boolean def) {
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) return true;
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) return false;
        return def;
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            // Trimming lets " 20" read as 20; a null or "abc" value throws here and so yields def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float toFloat(String value) {
        return Float.parseFloat(value.trim());
    }

    public static float toFloat(String value, float def) {
        try {
            return toFloat(value);
        } catch (Exception e) {
            return def;
        }
    }
}
