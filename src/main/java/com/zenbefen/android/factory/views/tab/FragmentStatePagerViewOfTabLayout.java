package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages of fragments, one per column, with the column bar over them: a tap on a column shows its
 * page, a swipe marks its column.
 */
public class FragmentStatePagerViewOfTabLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    protected CompColumnBarBaseOfTabLayout mCompColumnBarBase;
    protected List<TagBean> tagBeanList;
    protected ViewPager mViewPager;
    protected Map<String, String> module_data;

    /** The layout holds the ViewPager (id tag_viewpager); the column bar goes over it. */
    public FragmentStatePagerViewOfTabLayout(Context context, int layoutRes, Map<String, String> module_data,
                                             HogeActionBar actionBar) {
        super(context);
        this.module_data = module_data;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Attached to this view; the layout must hold a ViewPager with id tag_viewpager, or the
        // next call throws.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        mViewPager = (ViewPager) findViewById(R.id.tag_viewpager);
        // Swipes reach onPageSelected below, which marks the bar.
        mViewPager.addOnPageChangeListener(this);
        mCompColumnBarBase = new CompColumnBarBaseOfTabLayout(context);
        // Added last, so in this FrameLayout it lies over the pager's top.
        addView(mCompColumnBarBase, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the fragments as pages (through the fragment manager) and the columns' names in the bar. */
    public void setViewPagerAdapter(final ArrayList<Fragment> fragments, List<TagBean> tags, boolean justAddData,
                                    FragmentManager fm) {
        // The fragments list is read live for count and pages; tags must line up with it one for
        // one, index for index.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mCompColumnBarBase.setTabs(tags, mViewPager);
    }

    public void setCurrentIndex(int index) {
        // Marks the bar directly, since the pager fires no onPageSelected when index is already
        // the current page.
        mViewPager.setCurrentItem(index, false);
        mCompColumnBarBase.select(index);
    }

    /** Turns on column sorting: the bar shows its sort button. */
    public void initColumnSort() {
        mCompColumnBarBase.enableSort();
    }

    public void enableTabBar(boolean enable) {
        mCompColumnBarBase.setVisibility(enable ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onPageSelected(int position) {
        mCompColumnBarBase.select(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
