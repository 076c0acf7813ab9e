package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a news row, found once by BaseItemView.initView; a row may lack some of them.
 */
public class ListViewHolder {
    /**
     * A field is null where the row's layout lacks that view, so check it before use.
     */
    public TextView title;
    public TextView info;
    public TextView mark;
    public View more;
    public ImageView index_img;
    public ImageView play_img;
    public LinearLayout video_view;
}
