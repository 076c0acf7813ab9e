package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ViewListPagerAdapter;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The slider header: pages of images to swipe, each with its date and title bar (when titles are
 * shown), and a "2/5" page indicator.
 */
public class SliderImageViewBase extends FrameLayout {
    private final ViewPager pager;
    private final TextView indicator;
    private final List<SliderImageViewItem> items = new ArrayList<>();
    private boolean showTitle = true;
    private List<String> titles;
    private List<SliderDataBean> sliderData;

    public SliderImageViewBase(Context context) {
        super(context);
        pager = new ViewPager(context);
        // A generated id lets the pager keep its state without clashing with another slider.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xffffffff);
        // The large bottom padding lifts the number above the title bar at the foot of each page.
        indicator.setPadding(Util.toDip(8), Util.toDip(4), Util.toDip(8), Util.toDip(28));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 1: with five pages, the third shows "3/5".
                indicator.setText((position + 1) + "/" + items.size());
            }
        });
    }

    public void setAttr(Context context, Map<String, String> module_data, int width, int height) {
        // keeps the parent's kind of LayoutParams when the slider is already in a header
        ViewGroup.LayoutParams lp = getLayoutParams() != null ? getLayoutParams() : new ViewGroup.LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /** Indicator style: 0 shows the page number, any other hides it. */
    public void setPageIndicator(int style) {
        indicator.setVisibility(style == 0 ? VISIBLE : GONE);
    }

    public ViewPager getPager() {
        return pager;
    }

    /** The pages' data as set: the normal pages followed by the ads. */
    public List<SliderDataBean> getSliderData() {
        return sliderData;
    }

    public int getCurrentPos() {
        return pager.getCurrentItem();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** The pages' titles, read out as their descriptions. */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /** The pages' data (ads marked), the normal pages followed by the ads. */
    public void setSliderData(List<SliderDataBean> data, List<SliderDataBean> ads) {
        // data is copied, so later changes to the caller's list don't reach the slider. A null ads
        // list adds nothing.
        sliderData = new ArrayList<>(data);
        if (ads != null) sliderData.addAll(ads);
    }

    /** The items behind the pages; the image callback fills each page from them, so nothing is kept here. */
    public void setHeadItems(List<NewsBean> headItems) {
    }

    /** Makes count pages; the callback fills each. */
    public void setImages(int count, LoadImageCallback callback) {
        // Rebuilds every page. setShowTitle and setTitles must come first, because they are read
        // here.
        items.clear();
        for (int i = 0; i < count; i++) {
            SliderImageViewItem item = new SliderImageViewItem(getContext());
            item.getSlider_suspend_view().setVisibility(showTitle ? VISIBLE : GONE);
            // When there are fewer titles than pages, the remaining pages have no description.
            if (titles != null && i < titles.size()) item.setContentDescription(titles.get(i));
            callback.loadImage(i, item);
            items.add(item);
        }
    }

    public void show(Context context) {
        // Call after setImages. The indicator starts at the first page.
        pager.setAdapter(new ViewListPagerAdapter(items));
        indicator.setText("1/" + items.size());
    }
}
