package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 请求失败应答(仅应答头)
 */
public class ErrorRsp extends Response {
	@Override
	public void bodyReadFrom(JSONObject root) {
	}
}
