package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around a content view: shown as a side panel (showOfTypeTwoView, its window placed by
 * the caller) or as a pop-up along the bottom above the keyboard (showOfPopDialogView).
 */
public class CustomDialog {
    private final Dialog dialog;

    public CustomDialog(Context context, View content, int themeResId) {
        dialog = new Dialog(context, themeResId);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void showOfTypeTwoView() {
        dialog.show();
    }

    public void showOfPopDialogView() {
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    public static void dissmissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
