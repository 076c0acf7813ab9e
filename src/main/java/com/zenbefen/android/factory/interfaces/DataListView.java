package com.zenbefen.android.factory.interfaces;

/**
 * A list that loads its data through a DataLoadListener.
 */
public interface DataListView {
}
