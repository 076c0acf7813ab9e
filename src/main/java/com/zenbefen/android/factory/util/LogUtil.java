package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * Log output of the app.
 */
public class LogUtil {
    private static final String TAG = "factory";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
