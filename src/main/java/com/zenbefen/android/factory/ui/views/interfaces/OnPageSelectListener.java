package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told the position of the page chosen (e.g. by a tap on a column).
 */
public interface OnPageSelectListener {
    /**
     * Called with the index of the chosen page.
     */
    void onPageSelect(int position);
}
