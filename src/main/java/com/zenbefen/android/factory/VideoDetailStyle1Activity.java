/*
 * Video detail screen that supplies its layout, its HTML template and its view bindings to
 * VideoDetailBaseActivity. The bottom comment bar comes in one of two styles, chosen by a flag,
 * and only the style-2 bar receives favorite updates.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.modnewsdetailstyle1.R;
import com.zenbefen.android.factory.util.VideoDownloadIcon;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle1;
import com.zenbefen.android.factory.views.NewsDetailBottomStyle2;

public class VideoDetailStyle1Activity extends VideoDetailBaseActivity {

    /**
     * Layout resource that the parent inflates; initSingleView expects these view ids to exist in
     * it.
     */
    protected int getResId() {
        return R.layout.news_detail_layout_style1;
    }

    /**
     * Name of the HTML template that the parent loads into the WebView.
     */
    protected String getTemplate() {
        return "newspage.html";
    }

    @Override
    protected void initSingleView() {
        mEmptySpace = findViewById(R.id.empty_space);
        mWebView = (WebView) findViewById(R.id.webView);
        video_back = (ImageView) findViewById(R.id.video_back);
        video_more = (ImageView) findViewById(R.id.video_more);
        video_play_img = (ImageView) findViewById(R.id.video_play_img);
        video_img = (ImageView) findViewById(R.id.video_img);
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        // When the flag is "1", the style-2 bar is used; any other value, including empty, uses
        // the style-1 bar.
        if (TextUtils.equals("1", buttom_comment_style2)) {
            detailBottomView = (NewsDetailBottomStyle2) findViewById(R.id.detail_bottom_style2);
        } else {
            detailBottomView = (NewsDetailBottomStyle1) findViewById(R.id.detail_bottom_layout6);
        }
        video_download = (VideoDownloadIcon) findViewById(R.id.video_download);
    }

    /**
     * The parent handles the favorite state first, and then only a style-2 bar has its favorite
     * display updated.
     */
    @Override
    protected void handlerFavoriteAction(boolean is_favorite) {
        super.handlerFavoriteAction(is_favorite);
        if (detailBottomView instanceof NewsDetailBottomStyle2) {
            ((NewsDetailBottomStyle2) detailBottomView).favorCallBack(is_favorite);
        }
    }
}
