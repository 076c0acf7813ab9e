/*
 * Shares to Tencent Weibo through the base ACTION_SEND intent, limited to that app's package.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 腾讯微博: sent through its app after the edit screen.
 */
public class TencentWeibo extends AppShare {

    public TencentWeibo(Activity activity) {
        super(activity, "腾讯微博", R.drawable.share_common_tencent, SharePlatform.SHARE_TENXUN, "com.tencent.WBlog");
    }

    @Override
    public boolean byThirdApp() {
        // This overrides the base class's true. Sending is otherwise the same as in the base
        // class.
        return false;
    }
}
