package com.zenbefen.android.factory.util;

import android.content.Context;

/**
 * Usage statistics go to an analytics service that is not part of this app: a plain stand-in that
 * only logs the event.
 */
public class UmengUtil {

    public static void onEvent(Context context, String eventId) {
        // context is not used; only the event id is logged.
        LogUtil.log("event %0", eventId);
    }
}
