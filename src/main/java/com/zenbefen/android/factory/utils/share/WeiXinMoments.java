package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 微信朋友圈: sent to the timeline through the WeChat app.
 */
public class WeiXinMoments extends AppShare {

    public WeiXinMoments(Activity activity) {
        // The short form expands to com.tencent.mm.ui.tools.ShareToTimeLineUI.
        super(activity, "微信朋友圈", R.drawable.share_common_pyq, SharePlatform.SHARE_WEIXINTIMELINE, "com.tencent.mm/.ui.tools.ShareToTimeLineUI");
    }

    /** The SDK form with its option; through the app there is nothing to choose. */
    public WeiXinMoments(Activity activity, boolean option) {
        // option is ignored, so both constructors build the same timeline share.
        this(activity);
    }
}
