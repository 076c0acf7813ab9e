package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

/**
 * A pull-to-refresh list with its loading, empty and failure views. Pulls and a tap on the failure
 * view ask the DataLoadListener for data.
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

    public ListViewLayout(Context context, AttributeSet attrs, int topSpace, int bottomSpace) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView = new XListView(context);
        listView.setPadding(0, topSpace, 0, bottomSpace);
        listView.setClipToPadding(false);
        listView.setXListViewListener(this);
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

    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    /** Adds a header above the rows. */
    public void setHeaderView(View header) {
        listView.addHeaderView(header);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /** Ends refresh and load-more. */
    public void stopListRefresh(boolean stop) {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void setRefreshTime(String millis) {
        listView.setRefreshTime(millis);
    }

    public void updateRefreshTime() {
        listView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    public void showRefreshProgress(int height) {
        listView.showRefresh(height);
    }

    /** Shows the rows, or the empty view when there are none; true also ends refresh and load-more. */
    public void showData(boolean stopLoading) {
        if (stopLoading) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        progressView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        boolean empty = adapter == null || adapter.isEmpty();
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        listView.setVisibility(VISIBLE);
    }

    /** Ends loading; with no rows shown, the failure view offers a retry. */
    public void showFailure() {
        listView.stopRefresh();
        listView.stopLoadMore();
        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        if (adapter == null || adapter.isEmpty()) {
            failureView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        if (listLoadCall != null) listLoadCall.onLoadMore(this, true);
    }

    @Override
    public void onLoadMore() {
        if (listLoadCall != null) listLoadCall.onLoadMore(this, false);
    }
}
