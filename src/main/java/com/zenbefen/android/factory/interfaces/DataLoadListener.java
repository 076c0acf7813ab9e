package com.zenbefen.android.factory.interfaces;

/**
 * Called by a list when the user pulls down (refresh) or up (load more).
 */
public interface DataLoadListener {
    /**
     * isRefresh true replaces the list's data; false adds the next page.
     */
    void onLoadMore(DataListView listView, boolean isRefresh);
}
