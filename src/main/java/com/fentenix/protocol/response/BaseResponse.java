/*
 * Base for protocol responses. fromJson creates the given subclass through its no-argument
 * constructor, fills the shared header config from the JSON, and then calls the subclass's
 * parseResponse.
 */
package com.fentenix.protocol.response;

import com.fentenix.protocol.ProtocolConfig;

import org.json.JSONException;
import org.json.JSONObject;

// 基本协议响应包
public abstract class BaseResponse {
	/** 协议配置信息 */
	protected ProtocolConfig config = new ProtocolConfig();

	/**
	 * 实例化一个核心协议响应包
	 * 
	 * @param clazz
	 *            Class
	 * @return BaseResponse
	 */
	public static BaseResponse fromJson(Class clazz, JSONObject json) {
		BaseResponse response = null;
		// Null JSON, or a class that cannot be instantiated, yields null.
		if (json == null) {
			return null;
		}
		try {
			// A class that is not a BaseResponse makes this cast throw a ClassCastException, which
			// is not caught here.
			response = (BaseResponse) clazz.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
		try {
			response.config.parseJson(json);
			response.parseResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return response;
	}

	public abstract void parseResponse(JSONObject json);

	public final ProtocolConfig getConfig() {
		return this.config;
	}
}
