package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over the items appended to it.
 */
public abstract class DataListAdapter extends BaseAdapter {
    /**
     * Raw list: the subclasses cast its items to their own bean types.
     */
    protected ArrayList items = new ArrayList();
    /** The list layout showing this adapter (set by ListViewLayout.setAdapter) and the extra rows (ads) to insert. */
    protected View listView;
    protected ArrayList exData;

    /** Builds the item views of a list; no list here needs one. */
    public interface ItemViewCallBack {
    }

    public DataListAdapter() {
    }

    public DataListAdapter(ItemViewCallBack callBack) {
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setExData(ArrayList exData) {
        this.exData = exData;
    }

    /**
     * Notifies the list even when it was already empty.
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList list) {
        // A null list adds nothing but still notifies the list.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted above.
        return position;
    }
}
