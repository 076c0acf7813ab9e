package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * Row of cssid 9 and of any style without its own row: the title and its line beside a small picture.
 */
public class MixListStyle2UI9 extends MixListStyle2BaseUI {

    public MixListStyle2UI9(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mix2_item_pic, this);
    }

    public static MixListStyle2UI9 getInstance(Context context) {
        return new MixListStyle2UI9(context);
    }

    @Override
    public void setImageSize() {
        // A fixed 3:2 thumbnail; it shares mix2_item_pic with MixListStyle2UI32, which only makes
        // the picture larger.
        index_pic_width = Util.toDip(105);
        index_pic_height = Util.toDip(70);
    }
}
