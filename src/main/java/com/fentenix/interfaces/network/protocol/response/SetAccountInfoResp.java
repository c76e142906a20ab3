package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;

import org.json.JSONObject;

/**
 * 设置账户信息应答
 * @syntax Body = { "OrderInfo": {} }
 */
public class SetAccountInfoResp extends Response {
	public Order_Schema order;

	@Override
	public void bodyReadFrom(JSONObject root) {
		JSONObject body = root.optJSONObject("Body");
		if (body != null) {
			order = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class, body.optJSONObject("OrderInfo"));
		}
	}
}
