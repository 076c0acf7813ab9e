package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables in the theme colours.
 */
public class ThemeUtil {

    public static Drawable getColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    /** The drawable clipped by its level, as a progress bar's progress. */
    public static Drawable getClipDrawable(Drawable drawable, int gravity, int orientation) {
        return new ClipDrawable(drawable, gravity, orientation);
    }
}
