package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A pull-to-refresh list with its loading, empty and failure views. Pulls and a tap on the failure
 * view ask the DataLoadListener for data. Headers (slider, card module, marquee, title row and a
 * row of second-level columns) sit in one box above the rows.
 */
public class ListViewLayout extends FrameLayout implements DataListView, IXListViewListener {
    private final XListView listView;
    private final LinearLayout emptyView;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private final TextView failureView;
    private final ProgressBar progressView;
    private DataListAdapter adapter;
    private DataLoadListener listLoadCall;
    private LinearLayout headerBox, subTagRow;
    private View headerView, cardView, marqueeView, mixTitleView;
    private TagBean subTag;

    public ListViewLayout(Context context, AttributeSet attrs, int topSpace, int bottomSpace) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView = new XListView(context);
        // With clipToPadding off, rows scroll through the top and bottom space, not just between
        // them.
        listView.setPadding(0, topSpace, 0, bottomSpace);
        listView.setClipToPadding(false);
        listView.setXListViewListener(this);
        // Children added later draw on top: the list, then the empty view, the failure view, and
        // the loading spinner over all.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyView.addView(emptyImage);
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyView.addView(emptyText);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failureView = new TextView(context);
        failureView.setGravity(Gravity.CENTER);
        failureView.setText(R.string.load_failure);
        failureView.setVisibility(GONE);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry swaps the failure view for the spinner and loads the first page again.
                failureView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                onRefresh();
            }
        });
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ListViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public void setListLoadCall(DataLoadListener listLoadCall) {
        this.listLoadCall = listLoadCall;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        // The adapter gets its link back to this layout before the list starts using it.
        adapter.setListView(this);
        listView.setAdapter(adapter);
    }

    /** The adapter as it was given. */
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public XListView getListView() {
        return listView;
    }

    public void setEmptyHeadImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    /**
     * This sets the same image as setEmptyHeadImage.
     */
    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /** Ends refresh and load-more. */
    public void stopListRefresh(boolean stop) {
        // The flag is ignored: refresh and load-more always stop.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    /** The second flag is for lists that show a "no more" footer; this one hides the footer. */
    public void setPullLoadEnable(boolean enable, boolean unused) {
        setPullLoadEnable(enable);
    }

    public View getmRequestLayout() {
        return progressView;
    }

    private LinearLayout headers() {
        // Made once and added as the list's only header, so single headers can come and go inside
        // it.
        if (headerBox == null) {
            headerBox = new LinearLayout(getContext());
            headerBox.setOrientation(LinearLayout.VERTICAL);
            listView.addHeaderView(headerBox);
        }
        return headerBox;
    }

    private View addHeader(View v) {
        // Null adds nothing. v is returned so the caller's field holds what was added.
        if (v != null) headers().addView(v);
        return v;
    }

    /** Adds a header above the rows (the slider of a news list); null adds none. */
    public void setHeaderView(View v) {
        headerView = addHeader(v);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    public void setCardHeaderView(View v, boolean noBottomMargin) {
        // noBottomMargin changes nothing here.
        cardView = addHeader(v);
    }

    public void removeCardHeaderView() {
        // Only the card leaves. The other headers stay.
        if (cardView != null) headers().removeView(cardView);
        cardView = null;
    }

    @Override
    public View getCardView() {
        return cardView;
    }

    public void setMarQHeaderView(View v, boolean noBottomMargin) {
        // noBottomMargin changes nothing here.
        marqueeView = addHeader(v);
    }

    @Override
    public View getMarqueeView() {
        return marqueeView;
    }

    public void setMixTitleHScrollView(View v) {
        mixTitleView = addHeader(v);
    }

    @Override
    public View getMixTitleHScrollView() {
        return mixTitleView;
    }

    /** No list here shows a second header (a new-messages bar). */
    @Override
    public View getSecondHeaderView() {
        return null;
    }

    @Override
    public boolean getNewMsg() {
        return false;
    }

    @Override
    public void removeSecondHeaderView() {
    }

    /** The plain row of second-level columns takes no settings from the module. */
    public void setModule_data(Map<String, String> module_data) {
    }

    /** The chosen second-level column, or null. */
    public TagBean getSubTag() {
        return subTag;
    }

    /** Shows the second-level columns in a row over the list; the first is chosen, a tap chooses another, and each choice loads. */
    public void setSubTagDates(List<TabData> tabs, int topMargin, int bottomMargin) {
        if (subTagRow == null) {
            // The row is made once and put first in the header box, above every other header.
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            subTagRow = new LinearLayout(getContext());
            scroll.addView(subTagRow);
            headers().addView(scroll, 0);
        }
        // Each call rebuilds the row, so it shows exactly the given tabs. topMargin and
        // bottomMargin are not used.
        subTagRow.removeAllViews();
        for (final TabData tab : tabs) {
            TextView v = new TextView(getContext());
            v.setText(tab.getName());
            v.setPadding(Util.toDip(12), Util.toDip(8), Util.toDip(12), Util.toDip(8));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View chosen) {
                    // Every tab must carry a TagBean as its tag, or this cast throws.
                    subTag = (TagBean) tab.getTag();
                    // Only this method adds children to subTagRow, so each is a TextView. The
                    // chosen tab turns red and the others grey.
                    for (int i = 0; i < subTagRow.getChildCount(); i++) {
                        ((TextView) subTagRow.getChildAt(i)).setTextColor(subTagRow.getChildAt(i) == chosen ? 0xffd32f2f : 0xff616161);
                    }
                    // Each choice reloads the first page for the new column.
                    onRefresh();
                }
            });
            subTagRow.addView(v);
        }
        // Clicking the first tab chooses it, colours the row and loads. tabs must not be empty,
        // since getChildAt(0) is null then.
        subTagRow.getChildAt(0).performClick();
    }

    @Override
    public void setRefreshTime(String millis) {
        listView.setRefreshTime(millis);
    }

    public void updateRefreshTime() {
        // The refresh time is passed as current epoch milliseconds, written as a string.
        listView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void showRefreshProgress(int height) {
        listView.showRefresh(height);
    }

    /** Shows the rows, or the empty view when there are none; true also ends refresh and load-more. */
    @Override
    public void showData(boolean stopLoading) {
        if (stopLoading) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        progressView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        // A missing adapter counts as empty. The list stays visible under the empty view.
        boolean empty = adapter == null || adapter.isEmpty();
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        listView.setVisibility(VISIBLE);
    }

    /** Ends loading and shows the empty view (its image and text). */
    public void showEmpty() {
        listView.stopRefresh();
        listView.stopLoadMore();
        progressView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    /** Ends loading; with no rows shown, the failure view offers a retry. */
    public void showFailure() {
        listView.stopRefresh();
        listView.stopLoadMore();
        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        // With rows already shown, a failure only ends loading, so the old rows stay.
        if (adapter == null || adapter.isEmpty()) {
            failureView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // true asks for the first page, as a refresh. onLoadMore passes false for the next page.
        if (listLoadCall != null) listLoadCall.onLoadMore(this, true);
    }

    @Override
    public void onLoadMore() {
        if (listLoadCall != null) listLoadCall.onLoadMore(this, false);
    }

    private TabData tabData;

    /** Pages here always load from the network (nothing is kept to show first): the flag changes nothing. */
    public void setLocal(boolean local) {
    }

    /** The tab this list shows. */
    public void setTabData(TabData tabData) {
        this.tabData = tabData;
    }

    public TabData getTabData() {
        return tabData;
    }

    public View getView() {
        return this;
    }

    /** Shows the second-level columns given as columns, as setSubTagDates(List<TabData>, ...) does. */
    public void setSubTagDates(Iterable<TagBean> tags, int topMargin, int bottomMargin) {
        List<TabData> tabs = new ArrayList<>();
        // Each column becomes a tab of its name, with the column as its tag, which the cast on a
        // tap expects.
        for (TagBean tag : tags) tabs.add(new TabData(tag.getName(), tag));
        setSubTagDates(tabs, topMargin, bottomMargin);
    }

    /** Shows the loading view and loads the first page. */
    public void firstLoad() {
        // The spinner shows until showData, showEmpty or showFailure hides it.
        progressView.setVisibility(VISIBLE);
        onRefresh();
    }
}
