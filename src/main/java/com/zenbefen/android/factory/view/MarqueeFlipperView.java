/*
 * Builds a one-line flipper of news titles: initData turns each item into a tappable TextView,
 * with the optional roll item last and scrolling as a marquee. The flipper cycles the views only
 * when there are two or more.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The news flash header: the "turn" items' titles take turns in one line, and a "roll" item's
 * title scrolls; a tap opens the item.
 */
public class MarqueeFlipperView extends ViewFlipper {

    public MarqueeFlipperView(Context context) {
        super(context);
        // Each title stays shown 3000 ms before the next one flips in.
        setFlipInterval(3000);
        setPadding(Util.toDip(12), Util.toDip(8), Util.toDip(12), Util.toDip(8));
    }

    public static MarqueeFlipperView getInstance(Context context) {
        return new MarqueeFlipperView(context);
    }

    /** The module's settings; this plain header takes none. */
    public void setModule_data(Map<String, String> module_data) {
    }

    public void initData(List<NewsBean> turn, NewsBean roll) {
        // Stopping and clearing first lets initData be called again with new data without old
        // titles lingering or still flipping.
        stopFlipping();
        removeAllViews();
        List<NewsBean> all = new ArrayList<>(turn);
        if (roll != null) all.add(roll);
        for (final NewsBean item : all) {
            TextView v = new TextView(getContext());
            v.setSingleLine();
            v.setText("快讯 | " + item.getTitle());
            // This is an identity check, so only the roll object gets the marquee;
            // setSelected(true) lets a single-line marquee TextView scroll without focus.
            if (item == roll) {
                v.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                v.setSelected(true);
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new FinalDb is passed, so goDetail also records the tapped item in the
                    // read history.
                    BaseItemView.goDetail(getContext(), FinalDb.create(getContext()), item);
                }
            });
            addView(v);
        }
        // With one title or none there is nothing to flip to; one turn item plus a roll item gives
        // two views and starts flipping.
        if (all.size() > 1) startFlipping();
    }
}
