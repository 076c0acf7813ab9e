package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.ViewListPagerAdapter;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;

import java.util.List;
import java.util.Map;

/**
 * Pages of views, one per tab, under a bar (tabLayout, shown with isShowColumn): the column bar and,
 * with attrs/CompColumnBar/openColumnSort, a "+" button (tab_right_sort) that calls openColumnSort;
 * the sort panel (tabSortLayout) opens below the bar, and a title (tab_sort_top_layout) then covers
 * the column row. A tap on a tab or a swipe selects the page (onPageSelected).
 */
public class SimplePagerView extends RelativeLayout {
    protected boolean isShowColumn;
    protected Map<String, String> module_data;
    protected HogeActionBar actionBar;
    protected List<View> views;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ViewPager mViewPager;
    protected CompColumnBarBaseOfTabLayout mCompColumnBarBase;
    protected TabSortBaseView mTabSortBase;
    protected View tabLayout, tab_sort_top_layout, tab_right_sort, tabSortLayout;

    /** layoutId 0: the layout built here (the only one in use). */
    public SimplePagerView(Context context, int layoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        this.module_data = module_data;
        this.actionBar = actionBar;
        mViewPager = new ViewPager(context);
        // A ViewPager needs an id for its state to be saved and restored.
        mViewPager.setId(View.generateViewId());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // a swipe; a tab tap has already marked its position
                if (position != mCompColumnBarBase.getPosition()) SimplePagerView.this.onPageSelected(position);
            }
        });
        // Added first, so the bar and the sort panel, added later, draw over the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        // The sort panel is placed BELOW this id.
        bar.setId(View.generateViewId());
        bar.setBackgroundColor(0xffffffff);
        FrameLayout columns = new FrameLayout(context);
        mCompColumnBarBase = new CompColumnBarBaseOfTabLayout(context);
        columns.addView(mCompColumnBarBase);
        TextView title = new TextView(context);
        title.setText(R.string.mix2_sort_columns);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(Util.toDip(12), 0, 0, 0);
        title.setBackgroundColor(0xffffffff);
        // Hidden until the sort panel opens; it shares the FrameLayout with the column bar and
        // covers it.
        title.setVisibility(GONE);
        columns.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Zero width with weight 1: the columns take whatever the "+" button leaves.
        bar.addView(columns, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView sort = new TextView(context);
        sort.setText("+");
        sort.setGravity(Gravity.CENTER);
        sort.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        // Shown only when the module's attrs/CompColumnBar/openColumnSort is 1; a missing value
        // counts as 0, hidden.
        sort.setVisibility(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumnSort", 0) == 1 ? VISIBLE : GONE);
        sort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openColumnSort();
            }
        });
        bar.addView(sort, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The bar is a fixed 35 dp high.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(35)));
        tabLayout = bar;
        tab_sort_top_layout = title;
        tab_right_sort = sort;

        mTabSortBase = new TabSortBaseView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(BELOW, bar.getId());
        // Added last, so it covers the pages below the bar; TabSortBaseView starts hidden.
        addView(mTabSortBase, lp);
        tabSortLayout = mTabSortBase;
    }

    /** Shows the views as the pages. */
    public void setViews(final List<View> views) {
        this.views = views;
        // isShowColumn is read only here, so set it before setViews; a later change shows only on
        // the next setViews.
        tabLayout.setVisibility(isShowColumn ? VISIBLE : GONE);
        mViewPager.setAdapter(new ViewListPagerAdapter(views));
    }

    public CompColumnBarBaseOfTabLayout getCompColumnBarBase() {
        return mCompColumnBarBase;
    }

    /** Selects the page: the column bar marks it and the pager shows it. */
    public void onPageSelected(int position) {
        // The bar is marked first, so the pager's listener sees the same position and does not
        // call back here; one selection does not loop.
        mCompColumnBarBase.setCurrentIndex(position);
        mViewPager.setCurrentItem(position);
    }

    /** The sort button's action; a subclass opens its sort panel. */
    protected void openColumnSort() {
    }
}
