package com.zenbefen.android.factory.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Apps that a web page installs, opens or asks about.
 */
public class HandlerWebAppUtil {

    /** The file name of an .apk address, or "" when it is not one. */
    public static String getApkName(String url) {
        // The last path segment leaves out the query: "a/b.apk?x=1" gives "b.apk".
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        // endsWith is case-sensitive, so ".APK" gives "".
        return name != null && name.endsWith(".apk") ? name : "";
    }

    /** Downloads the .apk into the folder; the finished download's notification installs it. */
    public static void downloadAndInstall(Context context, String url, String dir) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(new File(dir, getApkName(url))))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** Opens the app at the given screen (or its launcher screen) with the params as "params". */
    public static void openApp(Context context, String packageName, String mainActivity, String params) {
        // The launch intent is null when the package is not installed or has no launcher screen.
        // Nothing happens then.
        Intent intent = TextUtils.isEmpty(mainActivity)
                ? context.getPackageManager().getLaunchIntentForPackage(packageName)
                : new Intent().setClassName(packageName, mainActivity);
        if (intent == null) return;
        try {
            // NEW_TASK lets a non-Activity context start a screen of another app.
            context.startActivity(intent.putExtra("params", params).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // LogUtil replaces %0 and %1 with the two names.
            LogUtil.log("no app screen %0/%1", packageName, mainActivity);
        }
    }

    /** Whether the app is installed. */
    public static boolean getAppState(String packageName, Context context) {
        try {
            // Flags 0: this only checks that the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
