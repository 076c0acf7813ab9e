package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar like the bar below it.
 */
public class SystemBarTintUtil {

    /** Colours the status bar (color 0: the top view's colour); returns the window tinted. */
    public static Window initBarForLollipop(Activity activity, int color, View top, String sign) {
        Window window = activity.getWindow();
        // When no colour is given, only a plain ColorDrawable background supplies one; any other
        // background leaves the bar unchanged.
        if (color == 0 && top != null && top.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) top.getBackground()).getColor();
        }
        // 0 is never applied. setStatusBarColor shows only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is set (see enabledSystemBarTintManager).
        if (color != 0) window.setStatusBarColor(color);
        return window;
    }

    /** Lets the window draw the status bar in its tint, or leaves it to the system. */
    public static void enabledSystemBarTintManager(Window window, Activity activity, View top, boolean enabled) {
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
