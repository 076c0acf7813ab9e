package com.zenbefen.android.factory.listener;

import com.zenbefen.android.factory.bean.ItemBaseBean;

/**
 * The buttons of a news row: read aloud, collect, share, download, and the list redraw a row asks
 * for.
 */
public interface onItemViewNewsListener {
    /**
     * A row calls this when its own look has changed and the list must redraw.
     */
    void onReFrashListViewListener();

    void onReadNewsClickListener(ItemBaseBean bean);

    void onConllectClickListener(ItemBaseBean bean);

    void onShareClickListener(ItemBaseBean bean);

    void onDownloadClickListener(ItemBaseBean bean);
}
