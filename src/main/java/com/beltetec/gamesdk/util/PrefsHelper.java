/*
 * Wraps one private SharedPreferences file by name; one editor is created at construction and
 * reused for each write, and each put is applied asynchronously.
 */
package com.beltetec.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public final void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public final String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    /**
     * A key that was never written reads as true, not false.
     */
    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, true);
    }
}
