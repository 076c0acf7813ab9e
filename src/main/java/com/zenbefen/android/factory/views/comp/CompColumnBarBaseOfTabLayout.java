package com.zenbefen.android.factory.views.comp;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.ColumnSortUtil;
import com.zenbefen.android.factory.views.tab.TabSortBaseViewNew;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The column bar: the columns' names in a row that scrolls sideways (the chosen one in red) and,
 * with column sorting on, a "+" button that opens the sort view. The sorted columns are kept in
 * fdb and handed to the sort listener.
 */
public class CompColumnBarBaseOfTabLayout extends LinearLayout {
    private final LinearLayout tabRow;
    private final TextView sortButton;
    /**
     * Defaults to 35 dip; only tabs made after setModuleData get its new height.
     */
    private int height = Util.toDip(35);
    private int current;
    private boolean sortOn;
    private String sign;
    private List<TagBean> tags, netTags;
    private FinalDb fdb;
    private TabSortBaseViewNew.ITabSort sortListener;

    public CompColumnBarBaseOfTabLayout(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        scroll.addView(tabRow);
        // The row takes the width left beside the sort button, so the button stays at the right
        // edge.
        addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sortButton = newTab("+");
        sortButton.setVisibility(GONE);
        sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSort();
            }
        });
        addView(sortButton);
    }

    private TextView newTab(String name) {
        TextView v = new TextView(getContext());
        v.setText(name);
        v.setGravity(Gravity.CENTER);
        v.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        return v;
    }

    /** The bar sits under the action bar and takes nothing from it. */
    public void setActionBar(HogeActionBar actionBar) {
    }

    /** The module's sign (where the sort is kept) and the bar's height (attrs/CompColumnBar/columnHeight, dp). */
    public void setModuleData(Map<String, String> module_data) {
        sign = module_data.get("sign");
        // columnHeight is in dp, and 35 is used when it is unset.
        height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35));
        // The sort button was made with the old height, so its params are changed in place.
        sortButton.getLayoutParams().height = height;
    }

    /** Shows the columns' names; a tap shows that column's page. */
    public void setTabs(List<TagBean> tags, final ViewPager pager) {
        this.tags = tags;
        tabRow.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tab = newTab(tags.get(i).getName());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, true);
                }
            });
            tabRow.addView(tab);
        }
        // Keeps the earlier choice marked; a position past the new list marks no tab.
        select(current);
    }

    /** Marks the column at the position as chosen. */
    public void select(int position) {
        current = position;
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == position ? 0xffd32f2f : 0xff424242);
        }
    }

    public void enableSort() {
        sortOn = true;
        refreshSortLogo();
    }

    /** Shows the sort button while column sorting is on. */
    public void refreshSortLogo() {
        sortButton.setVisibility(sortOn ? VISIBLE : GONE);
    }

    /** The shown columns, the server's columns (what can be added), the chosen one and where the sort is kept. */
    public void setColumnSortParams(List<TagBean> tags, List<TagBean> netTags, int index, FinalDb fdb) {
        // This doesn't redraw the row; these values only feed openSort.
        this.tags = tags;
        this.netTags = netTags;
        this.current = index;
        this.fdb = fdb;
    }

    public void setTabSortListener(TabSortBaseViewNew.ITabSort listener) {
        sortListener = listener;
    }

    private void openSort() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(new TabSortBaseViewNew(getContext(), tags, netTags, new TabSortBaseViewNew.ITabSort() {
            @Override
            public void callBack(ArrayList<TagBean> tag_list, int tag_index, boolean isChangePager) {
                // The dialog closes before the new order is saved and reported.
                dialog.dismiss();
                // The order is saved under the module's sign before the sort listener hears of it.
                new ColumnSortUtil(fdb, sign).saveSelectedTags(tag_list);
                // The chosen column is looked up again in the new order. If it was removed (-1) or
                // current is out of range, 0 is passed.
                int index = current < tags.size() ? tag_list.indexOf(tags.get(current)) : 0;
                if (sortListener != null) sortListener.callBack(tag_list, Math.max(index, 0), isChangePager);
            }
        }));
        dialog.show();
    }

    private List<TabData> tabDatas;
    private OnPageSelectListener pageSelectListener;

    /** The tabs that showColunmBar shows. */
    public CompColumnBarBaseOfTabLayout setTagsList(List<TabData> tabs) {
        tabDatas = tabs;
        return this;
    }

    /** Shows the tabs' names; a tap tells the page-select listener the tab's position. */
    public void showColunmBar() {
        // setTabs and showColunmBar fill the same row and share current; whichever runs last is
        // shown.
        tabRow.removeAllViews();
        for (int i = 0; i < tabDatas.size(); i++) {
            final int position = i;
            TextView tab = newTab(tabDatas.get(i).getName());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageSelectListener != null) pageSelectListener.onPageSelect(position);
                }
            });
            tabRow.addView(tab);
        }
        select(current);
    }

    public void setCurrentIndex(int index) {
        select(index);
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    /** The chosen tab's position. */
    public int getPosition() {
        return current;
    }
}
