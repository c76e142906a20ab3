package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;

/**
 * 支付配置存储
 */
public class PreferencesHelper {
	private static final String PREFS_NAME = "fentenix_config";
	private SharedPreferences prefs;

	public PreferencesHelper() {
		this(DeviceInfo.getInstance().getContext());
	}

	public PreferencesHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void put(Param_Schema[] schemas) {
		if (schemas == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (Param_Schema schema : schemas) {
			editor.putString(schema.Key, schema.Value);
		}
		editor.commit();
	}
}
