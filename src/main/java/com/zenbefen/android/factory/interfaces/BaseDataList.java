/*
 * Declares a tabbed list container: it takes tabs, a data mapping with a FinalDb, and a
 * DataLoadListener, then show(isLocal) displays it; it reports its current list and position and
 * can be reinitialised or destroyed.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * A view of list pages, one per tab, whose data the DataLoadListener loads.
 */
public interface BaseDataList {
    void setDataLoadListener(DataLoadListener listener);

    void setMapping(ViewDataMapping mapping, FinalDb fdb);

    void setTabs(ArrayList<TabData> tabs);

    void show(boolean isLocal);

    View getView();

    void setShowHeader(boolean isShowHeader);

    void setListAdapterType(int type);

    View getCurrentListViewLayout();

    int getPosition();

    boolean isNonLeftView();

    void reinit();

    void destory();
}
