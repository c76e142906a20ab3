package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 订单结果查询应答
 * @syntax Body = { "AppRespSign": "string" }
 */
public class QueryRsp extends Response {
	private String appRespSign = "";

	@Override
	public void bodyReadFrom(JSONObject root) {
		JSONObject body = root.optJSONObject("Body");
		if (body != null) {
			appRespSign = body.optString("AppRespSign");
		}
	}

	/** 给应用的支付结果签名 */
	public String getAppRespSign() {
		return appRespSign;
	}
}
