package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * The card module header: a row of entries (the list's module items), each opening its item.
 */
public class CompModuleBase extends LinearLayout {

    /** Told whether the card keeps its view (false: it has nothing to show). */
    public interface INavigatorListener {
        void handleCompModuleView(boolean canDelView);
    }

    public CompModuleBase(Context context) {
        super(context);
        setPadding(0, Util.toDip(8), 0, Util.toDip(8));
    }

    /**
     * Replaces all entries on each call, and each entry gets an equal share of the width. The
     * listener hears false for an empty list, so the card can drop its view.
     */
    public void initData(List<NewsBean> items, INavigatorListener listener) {
        removeAllViews();
        for (final NewsBean item : items) {
            TextView v = new TextView(getContext());
            v.setText(item.getTitle());
            v.setGravity(Gravity.CENTER);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The database is made at tap time for each open.
                    BaseItemView.goDetail(getContext(), FinalDb.create(getContext()), item);
                }
            });
            addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (listener != null) listener.handleCompModuleView(!items.isEmpty());
    }
}
