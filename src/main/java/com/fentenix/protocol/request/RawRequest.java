/*
 * Request with command id 803; buildBody returns the given JSON object as is.
 */
package com.fentenix.protocol.request;

import org.json.JSONObject;

/**
 * 协议请求包
 */
public final class RawRequest extends BaseRequest {
	public RawRequest() {
		config.cmdId = 803;
	}

	@Override
	protected final JSONObject buildBody(JSONObject json) {
		return json;
	}

}
