package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * The text-only news row (cssid 36): title, source and time, and the same "more" button as ItemView9.
 */
public class ItemView36 extends ItemView9 {

    public ItemView36(Context context) {
        super(context);
    }

    public static ItemView36 getInstance(Context context) {
        return new ItemView36(context);
    }

    /**
     * Only the layout changes; the "more" button, its dialog and the shared listener come from
     * ItemView9.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_36;
    }
}
