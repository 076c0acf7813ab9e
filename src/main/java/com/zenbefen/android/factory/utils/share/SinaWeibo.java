package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 新浪微博: the text from the edit screen goes to the Weibo app, whose answer comes back through
 * the share panel's onNewIntent and the WbShareHandler to this callback.
 */
public class SinaWeibo extends AppShare implements WbShareCallback {
    /**
     * This is static, so getShareHandler returns the handler of the most recently built SinaWeibo.
     */
    private static WbShareHandler shareHandler;

    public SinaWeibo(Activity activity) {
        super(activity, "新浪微博", R.drawable.share_common_weibo, SharePlatform.SHARE_SINA, "com.sina.weibo");
        shareHandler = new WbShareHandler(activity);
    }

    public static WbShareHandler getShareHandler() {
        return shareHandler;
    }

    @Override
    public boolean byThirdApp() {
        return false;
    }

    @Override
    public void send(String content, String content_lat, String content_lon, Bitmap bm, String picPath) {
        // Unlike AppShare, nothing is reported when the app opens: success waits for
        // onWbShareSuccess. A missing app still reports failure through open.
        open(intent(null, content));
    }

    @Override
    public void onWbShareSuccess() {
        shareListener.shareSuccess();
    }

    @Override
    public void onWbShareCancel() {
        // A cancel only shows a toast; the share listener hears nothing.
        showToast("分享取消", 100);
    }

    @Override
    public void onWbShareFail() {
        shareListener.shareFail();
    }
}
