package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 * @syntax AccountInfo = { }
 */
public class Account_Schema extends ABSIO {

	@Override
	public void readFrom(JSONObject json) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
