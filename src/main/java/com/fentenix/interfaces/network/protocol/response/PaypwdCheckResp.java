package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 支付密码校验应答(仅应答头)
 */
public class PaypwdCheckResp extends Response {
	@Override
	public void bodyReadFrom(JSONObject root) {
	}
}
