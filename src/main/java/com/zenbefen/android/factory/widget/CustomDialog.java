package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog asking the user to confirm: title, message and two buttons.
 */
public class CustomDialog {
    private final Context context;

    public CustomDialog(Context context) {
        this.context = context;
    }

    /** Shows buttons[0] (runs onOk) and buttons[1] (runs onCancel, when given); either closes it. */
    public void show(String title, String message, String[] buttons, final View.OnClickListener onOk,
                     final View.OnClickListener onCancel) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttons[0], null).setNegativeButton(buttons[1], null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
