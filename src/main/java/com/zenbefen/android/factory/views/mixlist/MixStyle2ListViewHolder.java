package com.zenbefen.android.factory.views.mixlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of a style-2 row (those its layout has; the others stay null).
 */
public class MixStyle2ListViewHolder {
    /**
     * Filled in initView; code touching a field that the row's layout lacks gets a
     * NullPointerException.
     */
    public TextView mark_ad, title_tv, time_tv, source_tv, comment_num_tv, comment_tv, tuji_num;
    public ImageView index_img, play_img;
    public RelativeLayout index_layout;
    public View bottom_line;
}
