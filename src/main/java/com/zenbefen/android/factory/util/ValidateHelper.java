package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONObject;

/**
 * Checks server answers: an empty answer or an error object {"ErrorCode", "ErrorText"} is not data.
 */
public class ValidateHelper {

    private static String errorText(String response) {
        // Only text starting with "{" can be an error object; arrays and plain text count as data
        // without being parsed.
        if (response == null || !response.trim().startsWith("{")) return null;
        try {
            JSONObject obj = new JSONObject(response);
            // Either key alone marks the answer as an error.
            if (obj.has("ErrorCode") || obj.has("ErrorText")) {
                // ErrorText wins, with ErrorCode's text as the fallback; a present but empty
                // ErrorText gives "", which still counts as an error.
                return obj.optString("ErrorText", obj.optString("ErrorCode"));
            }
        } catch (Exception e) {
            // not JSON: plain data
        }
        return null;
    }

    /** False for an empty or error answer; an error's text is shown. */
    public static boolean isValidData(Context context, String response) {
        // An empty answer fails without a toast.
        if (TextUtils.isEmpty(response)) return false;
        String error = errorText(response);
        if (error != null) {
            CustomToast.showToast(context, error, 101);
            return false;
        }
        return true;
    }

    public static boolean isHogeValidData(Context context, String response) {
        return isHogeValidData(context, response, true);
    }

    /** False for an empty or error answer; with showToast an error's text is shown. */
    public static boolean isHogeValidData(Context context, String response, boolean showToast) {
        if (TextUtils.isEmpty(response)) return false;
        String error = errorText(response);
        if (error != null && showToast) CustomToast.showToast(context, error, 101);
        // The error is detected whether or not it is shown.
        return error == null;
    }

    /** "success" for data; otherwise the server's error text, or "" for an empty answer. */
    public static String getHogeValidData(Activity activity, String response) {
        if (TextUtils.isEmpty(response)) return "";
        String error = errorText(response);
        // An error object with no text also gives "", the same as an empty answer.
        return error == null ? "success" : error;
    }

    /** Tells where the answer came from a failed request, with the error toast. */
    public static void showFailureError(Context context, String error) {
        // The error argument is not used; the toast always shows the connection error text.
        CustomToast.showToast(context, Util.getString(R.string.error_connection), 101);
    }
}
