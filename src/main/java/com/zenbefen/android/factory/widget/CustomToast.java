/*
 * Shows plain toasts. The type argument is accepted but never read. The resource-id forms look up
 * the string and delegate; the forms without a duration use LENGTH_SHORT.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; the type (100 info, 101 failure, 102 success) does not change how they look here.
 */
public class CustomToast {

    public static void showToast(Context context, String msg, int type) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int type) {
        showToast(context, context.getString(resId), type);
    }

    /**
     * The duration is passed straight to Toast, so it should be LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(Context context, String msg, int duration, int type) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showToast(Context context, int resId, int duration, int type) {
        showToast(context, context.getString(resId), duration, type);
    }
}
