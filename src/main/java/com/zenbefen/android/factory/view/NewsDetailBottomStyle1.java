package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.NewsDetailBottomBase;

/**
 * The first news detail bottom bar: write a comment, comment count, favourite, share.
 */
public class NewsDetailBottomStyle1 extends NewsDetailBottomBase {

    public NewsDetailBottomStyle1(Context context, AttributeSet attrs) {
        // This bar's write button shows the video_detail_write string as its hint.
        super(context, attrs, R.string.video_detail_write);
    }
}
