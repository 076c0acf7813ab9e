package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * Log output of the app.
 */
public class LogUtil {
    private static final String TAG = "factory";

    public static void e(String msg) {
        // A null message logs as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    /** Logs the text with "%0", "%1", ... replaced by the values in turn. */
    public static void log(String msg, Object... values) {
        // Counting down replaces "%10" before "%1", so "%1" never eats the start of "%10".
        for (int i = values.length - 1; i >= 0; i--) {
            msg = msg.replace("%" + i, String.valueOf(values[i]));
        }
        Log.d(TAG, msg);
    }
}
