package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * The picture row with its title over it (cssid 23): a full-width 2:1 picture as in ItemView5.
 */
public class ItemView23 extends ItemView5 {

    public ItemView23(Context context) {
        super(context);
    }

    public static ItemView23 getInstance(Context context) {
        return new ItemView23(context);
    }

    /**
     * Only the layout changes; the picture keeps ItemView5's size, the screen's width by half of
     * it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_23;
    }
}
