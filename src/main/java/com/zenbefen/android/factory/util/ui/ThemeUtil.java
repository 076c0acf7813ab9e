package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Theme images and drawables in the theme colours.
 */
public class ThemeUtil {

    /** Shows the drawable in the view (a missing view is skipped). */
    public static void setImageResource(Context context, ImageView view, int resId) {
        if (view != null) view.setImageResource(resId);
    }

    public static Drawable getColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    /** The drawable clipped by its level, as a progress bar's progress. */
    public static Drawable getClipDrawable(Drawable drawable, int gravity, int orientation) {
        // Level 0 shows nothing and level 10000 shows the whole drawable; for example, level 5000
        // shows half.
        return new ClipDrawable(drawable, gravity, orientation);
    }
}
