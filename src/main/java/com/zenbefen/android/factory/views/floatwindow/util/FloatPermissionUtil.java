package com.zenbefen.android.factory.views.floatwindow.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which the read-aloud float window needs.
 */
public class FloatPermissionUtil {

    public static boolean checkPermission(Context context) {
        // Settings.canDrawOverlays exists from API 23.
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants it. */
    public static void applyPermission(Context context) {
        // The package URI opens this app's own entry. NEW_TASK lets a context that isn't an
        // activity start it.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
