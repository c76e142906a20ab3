/*
 * Request with command id 802 whose buildBody returns the given JSON object unchanged, adding
 * nothing.
 */
package com.fentenix.protocol.request;

import org.json.JSONObject;

/**
 * 协议请求包
 */
public final class PlainRequest extends BaseRequest {
	public PlainRequest() {
		config.cmdId = 802;
	}
	@Override
	protected final JSONObject buildBody(JSONObject json) {
		return json;
	}

}
