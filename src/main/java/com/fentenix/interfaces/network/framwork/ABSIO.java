package com.fentenix.interfaces.network.framwork;

import com.fentenix.protocol.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议数据结构(Schema)的读写
 */
public abstract class ABSIO extends JsonModel {

	public abstract void readFrom(JSONObject json) throws JSONException;

	public abstract JSONObject writeTo(JSONObject json) throws JSONException;

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		readFrom(json);
	}

	public static ABSIO decodeSchema(Class clazz, JSONObject json) {
		return (ABSIO) parseObject(clazz, json);
	}

	public static ABSIO[] decodeSchemaArray(Class clazz, String key, JSONObject json) {
		return (ABSIO[]) parseArray(clazz, key, json);
	}
}
