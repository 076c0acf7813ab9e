/*
 * Handles a goods-share request from the Youzan web SDK. It copies the title, description, link
 * and image URL into a Bundle and opens the app's share screen with it, and a null model shows a
 * failure toast instead.
 */
package com.zenbefen.android.factory.util.youzan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.model.goods.GoodsShareModel;

public final class ShareEvent extends AbsShareEvent {
    /**
     * Used both for the failure toast and to launch the share screen.
     */
    private Context mContext;

    public ShareEvent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void call(View view, GoodsShareModel data) {
        if (null == data) {
            CustomToast.showToast(mContext, "分享消息获取失败!", Toast.LENGTH_SHORT, 101);

        } else {
                String title = data.getTitle();
                String desc = data.getDesc();
                String link = data.getLink();
                String imageUrl = data.getImgUrl();
                // Title and link are required; if either is missing the call returns silently,
                // with no toast.
                if (Util.isEmpty(title) || Util.isEmpty(link)) {
                    return;
                }
                // These are the same keys that ShareUtils.editParams reads and fills with defaults
                // when they are empty.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", desc);
                bundle.putString("content_url", link);
                bundle.putString("pic_url", imageUrl);

                Go2Util.goShareActivity(mContext,imageUrl,bundle,null);
        }
    }
}
