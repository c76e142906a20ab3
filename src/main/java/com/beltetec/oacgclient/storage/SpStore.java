package com.beltetec.oacgclient.storage;

import android.content.Context;

import com.beltetec.gamesdk.util.PrefsHelper;

public class SpStore {
    private PrefsHelper prefs;

    public SpStore(Context context, String name) {
        prefs = new PrefsHelper(context, name);
    }

    public void put(String key, String value) {
        prefs.putString(key, value);
    }

    /**
     * @return 没有时为null
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }
}
