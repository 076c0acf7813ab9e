package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * Common base of the news detail bottom bars: "write a comment" opens the comment editor, the
 * comment count opens the comment list, favourite and share go to the screen.
 */
public abstract class NewsDetailBottomBase extends LinearLayout implements View.OnClickListener {

    /** What the bar asks of its screen. */
    public interface OnBottomListener {
        void onFavor();

        void onShare();
    }

    protected TextView favor;
    private String sign;
    private Bundle commentBundle;
    private OnBottomListener listener;

    public NewsDetailBottomBase(Context context, AttributeSet attrs, int hint) {
        super(context, attrs);
        // The layout is inflated into this bar, so the findViewById calls below find its buttons.
        inflate(context, R.layout.news_detail_bottom, this);
        ((TextView) findViewById(R.id.bottom_write)).setText(hint);
        favor = (TextView) findViewById(R.id.bottom_favor);
    }

    /** Binds the bar to the content: the comment screens get commentBundle; taps start only now. */
    public void setData(String sign, Bundle commentBundle, String commentCount, OnBottomListener listener) {
        this.sign = sign;
        this.commentBundle = commentBundle;
        this.listener = listener;
        TextView count = (TextView) findViewById(R.id.bottom_comment);
        // A null count shows as "0".
        count.setText(getContext().getString(R.string.video_detail_comment_num, commentCount == null ? "0" : commentCount));
        for (int id : new int[]{R.id.bottom_write, R.id.bottom_comment, R.id.bottom_favor, R.id.bottom_share}) {
            // Every id must be in news_detail_bottom, or findViewById returns null here.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_favor) {
            // The listener must not be null, since favour and share call it directly.
            listener.onFavor();
        } else if (v.getId() == R.id.bottom_share) {
            listener.onShare();
        } else {
            // The write button and the comment count both end up here. The flag is true only for
            // the write button.
            Go2Util.goToComment(getContext(), sign, v.getId() == R.id.bottom_write, commentBundle);
        }
    }
}
