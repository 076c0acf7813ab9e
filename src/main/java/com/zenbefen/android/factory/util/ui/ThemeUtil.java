package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Applies theme images to views.
 */
public class ThemeUtil {

    /** Shows the drawable in the view (a missing view is skipped). */
    public static void setImageResource(Context context, ImageView view, int resId) {
        if (view != null) view.setImageResource(resId);
    }
}
