package com.zenbefen.android.factory.views.mixlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.listener.onItemViewNewsListener;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * The plain news row (cssid 9): title, source and time, a small image (with a play button and a
 * player area for a video) and a "more" button offering read aloud, collect, share and "not
 * interested" (which takes the row out of the list).
 */
public class ItemView9 extends BaseItemView {
    /**
     * Static, so the last setOnItemViewListener call serves every ItemView9 row and its
     * subclasses; setting it for a new list replaces the old list's listener.
     */
    private static onItemViewNewsListener listener;

    public ItemView9(Context context) {
        super(context);
    }

    public static ItemView9 getInstance(Context context) {
        return new ItemView9(context);
    }

    /** One listener for all rows of the list that is showing. */
    public static void setOnItemViewListener(onItemViewNewsListener l) {
        listener = l;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_9;
    }

    @Override
    public void setOnMoreClickListener(final ItemBaseBean item) {
        holder.more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setItems(R.array.mix_item_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener no choice does anything, not even "not interested".
                        if (listener == null) return;
                        // which follows the order of R.array.mix_item_more: 0 reads aloud, 1
                        // collects, 2 shares, and any other index removes the row.
                        if (which == 0) listener.onReadNewsClickListener(item);
                        else if (which == 1) listener.onConllectClickListener(item);
                        else if (which == 2) listener.onShareClickListener(item);
                        else {
                            // The item leaves list before the listener refreshes, so the redrawn
                            // list no longer has it.
                            list.remove(item);
                            listener.onReFrashListViewListener();
                        }
                    }
                }).show();
            }
        });
    }
}
