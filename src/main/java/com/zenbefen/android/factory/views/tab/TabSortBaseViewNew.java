/*
 * Lets the user pick and order columns in two four-column grids. One holds the chosen columns,
 * starting from the given selection in its order; the other holds the server's columns not yet
 * chosen. A tap on a cell moves its column to the end of the other list and redraws both grids.
 * The done button hands the chosen list to the listener.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The column sort view: "my columns" (a tap moves one down to the others) and the server's other
 * columns (a tap adds one at the end of mine); "done" hands my columns, in their order, to the listener.
 */
public class TabSortBaseViewNew extends LinearLayout {

    /** Gets the sorted columns, the column to show and whether the pages change. */
    public interface ITabSort {
        void callBack(ArrayList<TagBean> tag_list, int tag_index, boolean isChangePager);
    }

    private final ArrayList<TagBean> mine;
    private final ArrayList<TagBean> more = new ArrayList<>();
    private final GridLayout mineGrid, moreGrid;

    public TabSortBaseViewNew(Context context, List<TagBean> selected, List<TagBean> netTags, final ITabSort listener) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Util.toDip(12), Util.toDip(12), Util.toDip(12), Util.toDip(12));
        // This is a copy, so taps never change the caller's list. The done button passes this very
        // list on.
        mine = new ArrayList<>(selected);
        if (netTags != null) {
            for (TagBean tag : netTags) {
                // Columns are matched by id, so a chosen column is left out even when it is a
                // different object. With netTags null, the lower grid starts empty.
                if (ColumnSortUtil.indexOf(mine, tag.getId()) < 0) more.add(tag);
            }
        }
        mineGrid = new GridLayout(context);
        moreGrid = new GridLayout(context);
        mineGrid.setColumnCount(4);
        moreGrid.setColumnCount(4);
        addLabel(R.string.mix_my_columns);
        addView(mineGrid);
        addLabel(R.string.mix_more_columns);
        addView(moreGrid);
        Button done = new Button(context);
        done.setText(R.string.mix_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is always 0 and isChangePager is always true.
                listener.callBack(mine, 0, true);
            }
        });
        addView(done);
        fill();
    }

    private void addLabel(int resId) {
        TextView label = new TextView(getContext());
        label.setText(resId);
        addView(label);
    }

    private void fill() {
        fill(mineGrid, mine, more);
        fill(moreGrid, more, mine);
    }

    private void fill(GridLayout grid, final List<TagBean> from, final List<TagBean> to) {
        grid.removeAllViews();
        for (final TagBean tag : from) {
            TextView v = new TextView(getContext());
            v.setText(tag.getName());
            v.setPadding(Util.toDip(10), Util.toDip(8), Util.toDip(10), Util.toDip(8));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This removes the first element equal to tag. The move runs on a later tap,
                    // after the loop has finished, so changing from here does not disturb that
                    // iteration.
                    from.remove(tag);
                    to.add(tag);
                    fill();
                }
            });
            grid.addView(v);
        }
    }
}
