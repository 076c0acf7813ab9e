// Stand-in for XRefreshView's com.andview.refreshview.utils.LogUtils (huxq17/XRefreshView), which
// no registry serves: only the member the app calls.
package com.andview.refreshview.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String content) {
        Log.e("XRefreshView", String.valueOf(content));
    }
}
