package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 * @syntax OrderInfo = { "TransID": "string", "FeeID": "string", "WaresName": "string", "Price": int, "PayTypeList": [] }
 * Price 单位为分；FeeID 为空表示充值
 */
public class Order_Schema extends ABSIO {

	public String TransID = "";
	public String FeeID = "";
	public String WaresName = "";
	public int Price;
	public Paytype_Schema[] PayTypeList;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		TransID = json.optString("TransID");
		FeeID = json.optString("FeeID");
		WaresName = json.optString("WaresName");
		Price = json.optInt("Price");
		if (json.has("PayTypeList"))
			PayTypeList = (Paytype_Schema[]) decodeSchemaArray(Paytype_Schema.class, "PayTypeList", json);
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
