/*
 * A pull-to-refresh, load-more list. Its header row starts at zero height, and onTouchEvent turns
 * a downward drag at the top into header height: the drag distance divided by 1.8. On release the
 * header either collapses, or locks at refreshHeight and calls onRefresh. Loading more starts from
 * onScroll or from a footer tap, through startLoadMore. The refreshing and loading flags hold off
 * further requests until stopRefresh or stopLoadMore clears them. The list listens to its own
 * scrolling and passes each scroll event on to any listener set through setOnScrollListener.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list that refreshes when pulled down past its header and loads more at its end (reaching the
 * last row, or a tap on the footer) while pull-load is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean pullLoadEnable = true;
    private boolean refreshing, loading;
    private String refreshTime = "";
    /**
     * -1 means no start point has been recorded for the current gesture.
     */
    private float lastY = -1;
    /**
     * The header's current height, read on release to choose between refreshing and collapsing.
     */
    private int pulled;
    private final int refreshHeight = Util.toDip(60);

    public XListView(Context context) {
        super(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        // The last argument false makes the header row not selectable, so it is never reported as
        // an item click. The footer is added the same way.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, Util.toDip(12), 0, Util.toDip(12));
        footer.setText(R.string.xlistview_footer_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // This goes through super because setOnScrollListener is overridden here to store the
        // caller's listener; calling it here would only store this list.
        super.setOnScrollListener(this);
    }

    /** Adds a header of the given height under the pull header. */
    public void setExtraHeaderView(View v, int height) {
        // The view gets list-child LayoutParams so the list can measure it at the given height.
        v.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        addHeaderView(v, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // The footer is hidden here, and startLoadMore also checks this flag, so neither scrolling
        // nor a tap loads more while it is off.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /** The last refresh, given as milliseconds. */
    public void setRefreshTime(String millis) {
        try {
            // A null or non-numeric value makes parseLong throw NumberFormatException, which
            // leaves the time empty.
            refreshTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            refreshTime = "";
        }
    }

    private void setHeaderHeight(int height) {
        pulled = height;
        header.setHeight(height);
        // Once the pull reaches refreshHeight, or while refreshing, the text switches to the
        // release prompt. Both prompts take refreshTime as their argument.
        header.setText(height >= refreshHeight || refreshing
                ? getContext().getString(R.string.xlistview_header_release, refreshTime)
                : getContext().getString(R.string.xlistview_header_pull, refreshTime));
        header.requestLayout();
    }

    /** Shows the refreshing header without a pull. */
    public void showRefresh(int height) {
        // The flag is set before the height so the header shows the release prompt. The flag also
        // blocks further pulls and load-more.
        refreshing = true;
        setHeaderHeight(height);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.xlistview_footer_more);
    }

    private void startLoadMore() {
        // This one guard covers scrolling and footer taps alike, so a second request is dropped
        // while one is running.
        if (!pullLoadEnable || loading || refreshing || listener == null) return;
        loading = true;
        footer.setText(R.string.xlistview_footer_loading);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are not changed by the list laying itself out again as
                // the header grows.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the DOWN never reached this view, the first move becomes the start point.
                if (lastY < 0) lastY = ev.getRawY();
                float dy = ev.getRawY() - lastY;
                if (!refreshing && getFirstVisiblePosition() == 0 && dy > 0) {
                    // lastY is not moved on during the drag, so the height follows the total
                    // travel: 180 px down gives a 100 px header. Returning true keeps the list
                    // from scrolling meanwhile.
                    setHeaderHeight((int) (dy / 1.8f));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // pulled is above 0 only after a pull, so ordinary taps and scrolls fall through
                // to super.
                if (!refreshing && pulled > 0) {
                    if (pulled >= refreshHeight && listener != null) {
                        // The header locks at exactly refreshHeight, whatever the distance pulled.
                        // With no listener, the header just collapses.
                        showRefresh(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
        // There must be data beyond the header and footer, the last row must be shown, and the
        // list must be scrolled away from the top. With 2 extra rows and 12 in total, first 5 and
        // 7 visible reach row 11 and load more.
        if (total > getHeaderViewsCount() + getFooterViewsCount() && first + visible >= total
                && getLastVisiblePosition() == total - 1 && first > 0) {
            startLoadMore();
        }
    }
}
