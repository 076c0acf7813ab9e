/*
 * Shares to QQ through the base ACTION_SEND intent, which is limited to the QQ app's package so
 * only that app can take it.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * QQ: sent through the QQ app.
 */
public class QQ extends AppShare {

    public QQ(Activity activity) {
        super(activity, "QQ", R.drawable.share_common_qq, SharePlatform.SHARE_QQ, "com.tencent.mobileqq");
    }
}
