package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONObject;

/**
 * 下单应答
 * @syntax Body = { "OrderID": "string", "PayParam": "string", "PayInfo": "string", "PayChannel": int, "View": {} }
 */
public class OrderMsgResponse extends Response {
	public int RetCode = -1;
	public String ErrorMsg = "";
	public String OrderID;
	public View_Schema view_Schema;
	private String payParam;
	private String payInfo;
	private Integer payChannel_child;

	@Override
	public void bodyReadFrom(JSONObject root) {
		RetCode = getmHeader().RetCode;
		ErrorMsg = getmHeader().ErrMsg;
		JSONObject body = root.optJSONObject("Body");
		if (body == null) {
			return;
		}
		OrderID = body.optString("OrderID", null);
		payParam = body.optString("PayParam", null);
		payInfo = body.optString("PayInfo", null);
		if (body.has("PayChannel")) {
			payChannel_child = body.optInt("PayChannel");
		}
		view_Schema = (View_Schema) ABSIO.decodeSchema(View_Schema.class, body.optJSONObject("View"));
	}

	public int getRetCode() {
		return RetCode;
	}

	public void setRetCode(int retCode) {
		RetCode = retCode;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public String getOrderID() {
		return OrderID;
	}

	public String getPayParam() {
		return payParam;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public Integer getPayChannel_child() {
		return payChannel_child;
	}

	public View_Schema getView_Schema() {
		return view_Schema;
	}
}
