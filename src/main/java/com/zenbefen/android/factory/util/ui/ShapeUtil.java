package com.zenbefen.android.factory.util.ui;

import android.content.res.ColorStateList;

/**
 * Colour and shape helpers for themed controls.
 */
public class ShapeUtil {

    /** Text colour of a tab-like button: checkedColor when checked, normalColor otherwise. */
    public static ColorStateList getTabTextColor(int normalColor, int checkedColor) {
        // States are matched in order, so the checked entry must come before the empty set, which
        // matches every state.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, normalColor});
    }
}
