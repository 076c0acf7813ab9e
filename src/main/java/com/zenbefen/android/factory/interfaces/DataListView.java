package com.zenbefen.android.factory.interfaces;

import android.view.View;

/**
 * A list that loads its data through a DataLoadListener, with its refresh state and list headers.
 */
public interface DataListView {
    void showRefreshProgress(int height);

    void setRefreshTime(String millis);

    void showData(boolean stopLoading);

    View getHeaderView();

    View getSecondHeaderView();

    View getMarqueeView();

    View getMixTitleHScrollView();

    View getCardView();

    boolean getNewMsg();

    void removeSecondHeaderView();
}
