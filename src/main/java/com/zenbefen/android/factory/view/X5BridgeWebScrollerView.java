/*
 * Adds pull-to-refresh to a web page by watching touches in dispatchTouchEvent. The header and
 * dataView share a vertical layout: the header starts at zero height and dataView takes the rest
 * by weight. A downward drag while the page is at its top grows the header, and a release past
 * refreshHeight sets refreshing and calls onRefresh. New pulls are blocked until the owner calls
 * stopRefresh, which collapses the header.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;

/**
 * Pull to refresh around a web page: pulled down far enough while the page is at its top, it calls
 * onRefresh and shows its header until stopRefresh. The page goes into dataView.
 */
public class X5BridgeWebScrollerView extends LinearLayout {
    public final FrameLayout dataView;
    private final TextView header;
    /**
     * This is the header height a pull must reach to refresh (60 dip in pixels), and the height
     * the header holds while refreshing.
     */
    private final int refreshHeight = Util.toDip(60);
    private X5BridgeWebView webView;
    private IXListViewListener listener;
    private boolean refreshing;
    /**
     * A value of -1 means no gesture is under way; ACTION_DOWN sets it and ACTION_UP or
     * ACTION_CANCEL resets it.
     */
    private float lastY = -1;
    private int pulled;

    public X5BridgeWebScrollerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        dataView = new FrameLayout(context);
        addView(dataView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setMyWebView(X5BridgeWebView webView) {
        this.webView = webView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        setPulled(0);
    }

    private void setPulled(int height) {
        pulled = height;
        // Shows the release text once the pull reaches refreshHeight or while refreshing, and the
        // pull text otherwise.
        header.setText(getContext().getString(height >= refreshHeight || refreshing
                ? R.string.xlistview_header_release : R.string.xlistview_header_pull, ""));
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point, so the header follows the whole
                // drag rather than each step.
                float dy = ev.getRawY() - lastY;
                // A null webView counts as being at the top.
                if (!refreshing && lastY >= 0 && dy > 0 && (webView == null || webView.getWebScrollY() == 0)) {
                    // The pull is damped: a 180 px drag gives a 100 px header. Returning true
                    // keeps the page from also scrolling.
                    setPulled((int) (dy / 1.8f));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && pulled > 0) {
                    // Without a listener, even a full pull only collapses the header.
                    if (pulled >= refreshHeight && listener != null) {
                        refreshing = true;
                        setPulled(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setPulled(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
