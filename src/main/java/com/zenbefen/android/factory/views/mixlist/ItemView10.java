package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * The text row (cssid 10): title, then source and time; no picture.
 */
public class ItemView10 extends BaseItemView {

    public ItemView10(Context context) {
        super(context);
    }

    public static ItemView10 getInstance(Context context) {
        return new ItemView10(context);
    }

    /**
     * Only the layout is its own; binding, image size and clicks all come from BaseItemView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_10;
    }
}
