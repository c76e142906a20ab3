package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置参数
 * @syntax Param = { "Key": "string", "Value": "string" }
 */
public class Param_Schema extends ABSIO {

	public String Key;
	public String Value;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		Key = json.optString("Key");
		Value = json.optString("Value");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
