package com.fentenix.interfaces.network.framwork;

import com.fentenix.protocol.response.BaseResponse;

import org.json.JSONObject;

/**
 * 应答包：应答头 + Body
 */
public abstract class Response extends BaseResponse {
	private ABSHeader mHeader = new ABSHeader();

	public static Response decodeJson(Class clazz, JSONObject json) {
		return (Response) fromJson(clazz, json);
	}

	@Override
	public final void parseResponse(JSONObject json) {
		mHeader.RetCode = config.retCode;
		mHeader.ErrMsg = config.errMsg;
		bodyReadFrom(json);
	}

	public abstract void bodyReadFrom(JSONObject root);

	public ABSHeader getmHeader() {
		return mHeader;
	}
}
