package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: its external files folder, or its internal one when there is no
 * external storage.
 */
public class StorageUtils {

    public static String getPath(Context context) {
        // This is null when external storage is unavailable. The path always ends with a
        // separator, so callers can append file names directly.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + File.separator;
    }
}
