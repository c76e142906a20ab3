package com.beltetec.oacgclient.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpHelper {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public SpHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public final void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public final String getString(String key) {
        return prefs.getString(key, "");
    }

    public final void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * 清空并保存
     */
    public final void commit() {
        editor.clear().commit();
    }
}
