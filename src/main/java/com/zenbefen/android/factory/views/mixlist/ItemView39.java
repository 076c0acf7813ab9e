package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * The card row (cssid 39): a 16:9 picture across the row, then the title, source and time.
 */
public class ItemView39 extends BaseItemView {

    public ItemView39(Context context) {
        super(context);
    }

    public static ItemView39 getInstance(Context context) {
        return new ItemView39(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_39;
    }

    /** The image: the screen's width, 16:9. */
    @Override
    public void setImageSize() {
        imgWidth = Variable.WIDTH;
        // Multiplying before dividing keeps precision: a 1080 px screen gives 9720 / 16 = 607 px,
        // with the half pixel dropped.
        imgHeight = Variable.WIDTH * 9 / 16;
    }
}
