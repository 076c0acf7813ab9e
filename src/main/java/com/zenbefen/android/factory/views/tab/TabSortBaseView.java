package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.bean.TagBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The column sort panel of a pager: the selected columns and the others (TabSortBaseViewNew).
 * "Done" keeps the order in fdb under the module's unique id, closes the panel and hands the
 * columns to the listener.
 */
public class TabSortBaseView extends FrameLayout {

    /** Gets the sorted columns, the position of the column shown before and whether the pages change. */
    public interface ITabSort extends TabSortBaseViewNew.ITabSort {
    }

    private ArrayList<TagBean> tags;
    private List<TagBean> netList;
    private FinalDb fdb;
    private String uniqueId;

    public TabSortBaseView(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        setVisibility(GONE);
    }

    /** The selected columns, the server's columns, and where the order is kept. */
    public void setTagList(ArrayList<TagBean> tags, List<TagBean> netList, FinalDb fdb, String uniqueId) {
        // Must be set before the panel opens: building the panel and the index lookup read these
        // fields.
        this.tags = tags;
        this.netList = netList;
        this.fdb = fdb;
        this.uniqueId = uniqueId;
    }

    /** Opens (show) or closes the panel: the top layout and the sort layout show with it, the sort button turns to "×". */
    public void setTabSortVisibility(final boolean show, final int index, final ITabSort listener,
                                     final View topLayout, final View sortLayout, final View rightBtn) {
        // Cleared both when opening and when closing, so each opening builds a fresh panel from
        // the current tags and netList.
        removeAllViews();
        if (show) {
            addView(new TabSortBaseViewNew(getContext(), tags, netList, new TabSortBaseViewNew.ITabSort() {
                @Override
                public void callBack(ArrayList<TagBean> tag_list, int tag_index, boolean isChangePager) {
                    // Saved before the listener runs, under uniqueId, so a ColumnSortUtil for that
                    // sign already reads the new order.
                    new ColumnSortUtil(fdb, uniqueId).saveSelectedTags(tag_list);
                    setTabSortVisibility(false, index, listener, topLayout, sortLayout, rightBtn);
                    // The column shown before is found in the new order. For example, index 2 on
                    // [a,b,c] sorted to [b,c,a] gives 1; if it was removed (-1) or index is out of
                    // range, 0.
                    int shown = index < tags.size() ? tag_list.indexOf(tags.get(index)) : 0;
                    if (listener != null) listener.callBack(tag_list, Math.max(shown, 0), isChangePager);
                }
            }));
        }
        topLayout.setVisibility(show ? VISIBLE : GONE);
        sortLayout.setVisibility(show ? VISIBLE : GONE);
        rightBtn.setRotation(show ? 45 : 0);
    }
}
