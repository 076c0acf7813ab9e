/*
 * Shows an indeterminate, untitled ProgressDialog and returns it so the caller can later close it
 * through dismissProgress, which ignores null.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message.
 */
public class MMProgress {

    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        return ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void dismissProgress(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }
}
