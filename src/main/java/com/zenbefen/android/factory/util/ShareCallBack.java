package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.util.event.EventUtil;

/**
 * After a successful share: tells the module that asked (event "share_action_success").
 */
public class ShareCallBack {

    public static void shareCallBack(Context context, String sign) {
        // The module sign is the event's target and the payload is empty; context is not used.
        EventUtil.getInstance().post(sign, "share_action_success", "");
    }
}
