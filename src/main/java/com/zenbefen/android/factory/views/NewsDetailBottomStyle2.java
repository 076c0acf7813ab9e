package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.R;

/**
 * The second news detail bottom bar: like the first, and it shows whether the content is a
 * favourite.
 */
public class NewsDetailBottomStyle2 extends NewsDetailBottomBase {

    public NewsDetailBottomStyle2(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.video_detail_say);
    }

    /**
     * Called with the content's favourite state; the label and its colour always switch together.
     */
    public void favorCallBack(boolean isFavor) {
        favor.setText(isFavor ? R.string.video_detail_favored : R.string.video_detail_favor);
        favor.setTextColor(getResources().getColor(isFavor ? R.color.video_detail_favored : R.color.video_detail_text));
    }
}
