/*
 * Lays out news titles in one sideways-scrolling row. The constructor puts a single LinearLayout
 * inside the HorizontalScrollView, and showRollNews refills that row with one padded, tappable
 * TextView per item.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

import net.tsz.afinal.db.FinalDb;

import java.util.List;
import java.util.Map;

/**
 * The title row header: the "cycle" items' titles side by side, scrolled sideways; a tap opens the item.
 */
public class MixTitleHScrollView extends HorizontalScrollView {
    private final LinearLayout row;

    public MixTitleHScrollView(Context context) {
        super(context);
        // A HorizontalScrollView holds one direct child, so every title goes into this row, which
        // keeps LinearLayout's default horizontal orientation.
        row = new LinearLayout(context);
        addView(row);
    }

    public static MixTitleHScrollView getInstance(Context context) {
        return new MixTitleHScrollView(context);
    }

    /** The module's settings; this plain header takes none. */
    public void setModule_data(Map<String, String> module_data) {
    }

    public void showRollNews(List<NewsBean> items) {
        // Clearing first makes a repeated call replace the titles rather than append them; an
        // empty list leaves the row blank.
        row.removeAllViews();
        for (final NewsBean item : items) {
            TextView v = new TextView(getContext());
            v.setText(item.getTitle());
            v.setPadding(Util.toDip(12), Util.toDip(8), Util.toDip(12), Util.toDip(8));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new FinalDb is passed, so goDetail also records the tapped item in the
                    // read history.
                    BaseItemView.goDetail(getContext(), FinalDb.create(getContext()), item);
                }
            });
            row.addView(v);
        }
    }
}
