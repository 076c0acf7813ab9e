package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogs.
 */
public class MMAlert {

    /**
     * This class calls only onOkListener and onCancelListener, both with null; it never calls
     * onClickPreListener.
     */
    public interface OnDialogClick {
        void onClickPreListener(EditText et);

        void onOkListener(String content);

        void onCancelListener(EditText et);
    }

    /**
     * whichButton is the index of the tapped item in items.
     */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /**
     * A confirm dialog: message, title, the OK button (okText, or 确定) and, when showCancel, the
     * cancel button (cancelText, or 取消); the listener hears which was tapped.
     */
    public static Dialog showAlert(Context context, String unused, String message, String title, String okText,
                                   String cancelText, final OnDialogClick listener, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText != null ? okText : "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The content is always null: this dialog has no input field.
                        if (listener != null) listener.onOkListener(null);
                    }
                });
        // Without showCancel the dialog has only the OK button.
        if (showCancel) {
            builder.setNegativeButton(cancelText != null ? cancelText : "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onCancelListener(null);
                }
            });
        }
        // builder.show() creates and shows the dialog; the caller gets it already on screen.
        return builder.show();
    }

    /** As above; cancelable false keeps the dialog up until a button is tapped. */
    public static Dialog showAlert(Context context, String unused, String message, String title, String okText,
                                   String cancelText, OnDialogClick listener, boolean showCancel, boolean cancelable) {
        Dialog dialog = showAlert(context, unused, message, title, okText, cancelText, listener, showCancel);
        // cancelable false blocks both the back key and outside taps.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** A list to pick from, with a cancel button (exitText, or 取消); the listener hears the item's index. */
    public static Dialog showAlert(Context context, String title, String[] items, String exitText,
                                   final OnAlertSelectId listener) {
        // An item tap closes the list and passes its index; the cancel button only closes it.
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(which);
                    }
                })
                .setNegativeButton(exitText != null ? exitText : "取消", null).show();
    }
}
