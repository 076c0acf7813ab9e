package com.zenbefen.android.factory.util;

import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * Small helpers the screens share.
 */
public class Util {

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static int dip2px(float dp) {
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
