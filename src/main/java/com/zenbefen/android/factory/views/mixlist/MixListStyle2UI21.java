/*
 * Builds the text-only style-2 row by inflating mix2_item_text into the row itself, after the base
 * constructor has run.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;

/**
 * Row of cssid 21: the title and its line, no picture.
 */
public class MixListStyle2UI21 extends MixListStyle2BaseUI {

    public MixListStyle2UI21(Context context) {
        super(context);
        // Passing this as root attaches the inflated views as children of the row.
        LayoutInflater.from(context).inflate(R.layout.mix2_item_text, this);
    }

    public static MixListStyle2UI21 getInstance(Context context) {
        return new MixListStyle2UI21(context);
    }
}
