package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events. The analytics service lies outside this app: a plain stand-in that logs them.
 */
public class MAgentUtil {

    public static void onEventMAgent(Context context, String eventId, String sign) {
        // Only writes to the debug log under the tag "MAgent".
        Log.d("MAgent", eventId + " " + sign);
    }
}
