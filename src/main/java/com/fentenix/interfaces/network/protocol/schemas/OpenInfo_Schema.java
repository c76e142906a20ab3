package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的游戏账号
 * @syntax OInf = { "ID": "string", "LName": "string", "BTime": "string", "AName": "string" }
 */
public class OpenInfo_Schema extends ABSIO {

	public String ID;
	public String LName;
	public String BTime;
	public String AName;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		ID = json.optString("ID");
		LName = json.optString("LName");
		BTime = json.optString("BTime");
		AName = json.optString("AName");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
