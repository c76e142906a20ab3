package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 * @syntax AccountInfo = { "Balance": long, "UserType": "string", "CardList": [{ "bankname", "bindid", "cardtype", "lastno", "msisdn", "ifentrustpay" }] }
 * Balance 单位为分；UserType：Q 未登录，R 已登录，T 已设支付密码
 */
public class Account_Schema extends ABSIO {

	public long Balance;
	public String UserType = "Q";
	public List<PaySchemaBean> CardList = new ArrayList<PaySchemaBean>();

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		Balance = json.optLong("Balance");
		UserType = json.optString("UserType", UserType);
		JSONArray cards = json.optJSONArray("CardList");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			PaySchemaBean bean = new PaySchemaBean();
			bean.bankname = card.optString("bankname");
			bean.bindid = card.optString("bindid");
			bean.cardtype = card.optString("cardtype");
			bean.lastno = card.optString("lastno");
			bean.msisdn = card.optString("msisdn");
			bean.ifentrustpay = card.optInt("ifentrustpay");
			CardList.add(bean);
		}
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
