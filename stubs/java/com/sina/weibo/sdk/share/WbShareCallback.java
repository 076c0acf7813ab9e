// Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk), which no registry serves:
// the result of a share handed back by WbShareHandler.doResultIntent.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
