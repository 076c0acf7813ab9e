/*
 * Reads and writes int and boolean settings in the private preferences file "factory_settings";
 * each get returns the given default when the key has never been stored.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (one preferences file).
 */
public class SharedPreferenceService {
    private final SharedPreferences prefs;

    public SharedPreferenceService(Context context) {
        prefs = context.getSharedPreferences("factory_settings", Context.MODE_PRIVATE);
    }

    public int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void put(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
