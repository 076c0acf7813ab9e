package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Sets theme images on views.
 */
public class ThemeUtil {

    public static void setImageResource(Context context, ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
