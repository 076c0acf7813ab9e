// Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk), which no registry serves:
// only the members this app calls. The Weibo app answers a share by starting the sharing screen
// again with the result code "_weibo_resp_errcode" (0 shared, 1 cancelled, 2 failed);
// doResultIntent hands that result to the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        switch (data.getIntExtra("_weibo_resp_errcode", -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            case 2:
                callback.onWbShareFail();
                break;
        }
    }
}
