package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The bar across the top of each screen.
 */
public class HogeActionBar extends LinearLayout {

    public HogeActionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
