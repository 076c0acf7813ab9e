package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 微信好友: sent to a chat through the WeChat app.
 */
public class WeiXin extends AppShare {

    public WeiXin(Activity activity) {
        // Only the package is set; the timeline goes to a named activity in WeiXinMoments.
        super(activity, "微信好友", R.drawable.share_common_weixin, SharePlatform.SHARE_WEIXINFRIEND, "com.tencent.mm");
    }

    /** The SDK form with its option; through the app there is nothing to choose. */
    public WeiXin(Activity activity, boolean option) {
        // option is ignored, so both constructors build the same friend share.
        this(activity);
    }
}
