package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.protocol.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议请求包：CmdID + Body
 */
public class BodyRequest extends BaseRequest {
	private JSONObject body;

	public BodyRequest(int cmdId) {
		this(cmdId, new JSONObject());
	}

	public BodyRequest(int cmdId, JSONObject body) {
		config.cmdId = cmdId;
		this.body = body;
	}

	public final BodyRequest put(String key, Object value) {
		try {
			body.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		try {
			json.put("Body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
