package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @syntax Open = { "Bind": int }
 * Bind: -1 无绑定信息，0 可绑定，1 已绑定，2 已绑定其他账号
 */
public class Open_Schema extends ABSIO {

	public int Bind = -1;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		if (json.has("Bind"))
			Bind = json.getInt("Bind");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
