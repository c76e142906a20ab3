package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 * @syntax OrderInfo = { }
 */
public class Order_Schema extends ABSIO {

	@Override
	public void readFrom(JSONObject json) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
