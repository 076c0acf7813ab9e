package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around a content view, shown as a side panel (showOfTypeTwoView, its window placed by
 * the caller) or as a pop-up along the bottom above the keyboard (showOfPopDialogView); or a
 * dialog asking the user to confirm, with title, message and two buttons (show).
 */
public class CustomDialog {
    private Dialog dialog;
    private Context context;

    /**
     * The content sits in a dialog of the given theme; a tap outside cancels it.
     */
    public CustomDialog(Context context, View content, int themeResId) {
        dialog = new Dialog(context, themeResId);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * This form makes no content dialog and serves show() only; getDialog returns null for it.
     */
    public CustomDialog(Context context) {
        this.context = context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void showOfTypeTwoView() {
        dialog.show();
    }

    public void showOfPopDialogView() {
        // The window spans the width at the bottom and shrinks for the keyboard, keeping the
        // pop-up above it.
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    public static void dissmissDialog(Dialog dialog) {
        // Does nothing for a null or hidden dialog.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** Shows buttons[0] (runs onOk) and buttons[1] (runs onCancel, when given); either closes it. */
    public void show(String title, String message, String[] buttons, final View.OnClickListener onOk,
                     final View.OnClickListener onCancel) {
        // buttons needs two entries. The buttons exist only once the dialog is shown, so their
        // listeners are set after show().
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttons[0], null).setNegativeButton(buttons[1], null).show();
        // A listener set on the button itself replaces the dialog's own handling, which closed the
        // dialog on a tap; each listener closes it here instead.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onOk runs.
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancel != null) onCancel.onClick(v);
            }
        });
    }
}
