/*
 * Declares one list page. It gets a DataLoadListener through setListLoadCall, plus an adapter,
 * module data and tab data, and exposes its ListView and optional header, second-header, marquee,
 * mixed-title and card views. It also takes refresh and paging state: a progress height, a refresh
 * time as a millis string, a pull-to-load-more switch and an empty image.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.Map;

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

    ListView getListView();

    void setListLoadCall(DataLoadListener listLoadCall);

    void setModule_data(Map<String, String> module_data);

    void setAdapter(DataListAdapter adapter);

    DataListAdapter getAdapter();

    void setEmptyImage(int resId);

    void setPullLoadEnable(boolean enable);

    void setLocal(boolean local);

    void setTabData(TabData tabData);

    View getView();

    void setSubTagDates(Iterable<TagBean> tags, int topMargin, int bottomMargin);

    void firstLoad();
}
