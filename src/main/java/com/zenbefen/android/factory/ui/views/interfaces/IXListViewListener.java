package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Pull-down refresh and pull-up load-more of a list.
 */
public interface IXListViewListener {
    /**
     * Pull-down: reload the list from the start.
     */
    void onRefresh();

    /**
     * Pull-up: load the next page.
     */
    void onLoadMore();
}
