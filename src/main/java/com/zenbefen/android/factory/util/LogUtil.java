package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * Logging under the app's tag.
 */
public class LogUtil {

    public static void e(String msg) {
        Log.e("Factory", String.valueOf(msg));
    }
}
