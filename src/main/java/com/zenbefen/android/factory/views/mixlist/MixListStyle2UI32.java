/*
 * Builds the style-2 row with a side picture from mix2_item_pic, sized to a fixed 135 by 90 box
 * (3:2) that does not follow the screen width.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * Row of cssid 32: the title and its line beside a larger picture.
 */
public class MixListStyle2UI32 extends MixListStyle2BaseUI {

    public MixListStyle2UI32(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mix2_item_pic, this);
    }

    public static MixListStyle2UI32 getInstance(Context context) {
        return new MixListStyle2UI32(context);
    }

    @Override
    public void setImageSize() {
        // These are fixed sizes, unlike the full-width rows. MixListStyle2UI9 uses the same layout
        // at 105 by 70.
        index_pic_width = Util.toDip(135);
        index_pic_height = Util.toDip(90);
    }
}
