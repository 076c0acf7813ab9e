/*
 * Shares to Qzone through the base ACTION_SEND intent. The target has no slash, so the intent is
 * limited to the package and not to one component.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * QQ空间: sent through the Qzone app.
 */
public class QQZone extends AppShare {

    public QQZone(Activity activity) {
        super(activity, "QQ空间", R.drawable.share_common_qzone, SharePlatform.SHARE_QQZONE, "com.qzone");
    }
}
