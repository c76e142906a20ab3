/*
 * Holds one payment option parsed from a server JSON object, together with integer pay-type
 * constants declared at the end of the class. readFrom copies each key that is present into the
 * matching public field. Keys missing from the payload keep whatever the field already held: 0,
 * null, or a value from an earlier read. writeTo builds no JSON.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class Paytype_Schema extends ABSIO {

	/**
	 * 支付类型
	 */
	public int PayType;

	/**
	 * 描述
	 */
	public String PayTypeDesc;

	/**
	 * 优惠金额
	 */
	public int Discount;

	/**
	 * 支付折扣
	 */
	public int RechrRate;

	public int IfSplit;

	/**
	 * 最小支付金额
	 */
	public int Minpayfee;

	/**
	 * 最大支付金额
	 */
	public int MaxPayFee;

	/**
	 * 快速支付索引
	 */
	public int fastPayIndex = 0;
	
	/**
	 * 是否需要输入支付口令（来自 IfCheckPwd）
	 */
	public int reqPayPwd = 0;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		// A null object leaves every field as it was.
		if (json == null) {
			return;
		}

		if (json.has("PayType"))
			PayType = json.getInt("PayType");

		if (json.has("PayTypeDesc"))
			PayTypeDesc = json.getString("PayTypeDesc");

		if (json.has("Discount"))
			Discount = json.getInt("Discount");

		if (json.has("RechrRate"))
			RechrRate = json.getInt("RechrRate");

		if (json.has("IfSplit"))
			IfSplit = json.getInt("IfSplit");

		if (json.has("Minpayfee"))
			Minpayfee = json.getInt("Minpayfee");

		// The key is matched case-sensitively as "Maxpayfee", so its spelling differs from the
		// field name MaxPayFee.
		if (json.has("Maxpayfee"))
			MaxPayFee = json.getInt("Maxpayfee");
		
		// Without this key reqPayPwd keeps its initial 0.
		if(json.has("IfCheckPwd"))
			reqPayPwd = json.getInt("IfCheckPwd");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return null;
	}
	
	public static final int PAY_ACCOUNT_SHENZHOUFU = 1;
	public static final int PAY_ACCOUNT_DIANKA = 2;
	public static final int PAY_ACCOUNT_UPPAY = 4;
	public static final int PAY_ACCOUNT_ViRTUAL = 5;
	public static final int PAY_ACCOUNT_FASTPAY = 6;
	public static final int PAY_ACCOUNT_ALIPAY = 401;
	public static final int PAY_ACCOUNT_TENPAY = 402;
	public static final int PAY_ACCOUNT_WEIXIN_PAY = 403;
	public static final int PAY_ACCOUNT_QQ_H5 = 116;

}
