/*
 * Builds a style-2 row from the same big-picture layout as cssid 23, but with a low banner picture
 * a third as high as it is wide.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Row of cssid 33: the title over a wide, low picture across the row (3:1).
 */
public class MixListStyle2UI33 extends MixListStyle2BaseUI {

    public MixListStyle2UI33(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mix2_item_big_pic, this);
    }

    public static MixListStyle2UI33 getInstance(Context context) {
        return new MixListStyle2UI33(context);
    }

    @Override
    public void setImageSize() {
        index_pic_width = Variable.WIDTH - Util.toDip(24);
        // The width follows the same rule as MixListStyle2UI23. For example, 1008 / 3 = 336, and
        // 1000 / 3 gives 333 because integer division drops the remainder.
        index_pic_height = index_pic_width / 3;
    }
}
