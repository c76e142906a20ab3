/*
 * Decodes an account response by reading its "Body" object and turning each known key into a
 * schema object through ABSIO: user, account info, order, recharge types, view and open form. A
 * key that is absent leaves its field as it was, so a repeated parse does not reset older values.
 * Any JSONException is printed and swallowed, which stops decoding at the key that failed. Only
 * the user and account schemas are read through getters; the rest are public fields.
 */
package com.fentenix.account.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResponseAlt extends Response{

	private final String TAG = AccountResponseAlt.class.getSimpleName();
	private User_Schema userSchema;
	private Account_Schema accountSchema;
	public Order_Schema orderSchema;
	/**
	 * These mutable static keys are shared by all instances, so changing one affects every later
	 * parse.
	 */
	public static String userKey = "User";
	public static String accountInfoKey = "AccountInfo";
	public Paytype_Schema[] paytypeSchemas;
	public View_Schema viewSchema;
	public Open_Schema openSchema;
	
	/**
	 * 账号信息结果返回解析
	 * @param json
	 */
	@Override
	public void bodyReadFrom(JSONObject json) {
		if(null != json){
			Logger.log("json :" + json.toString());
		}
		JSONObject bodyJson = null;
		try {
			// With no input or no "Body" key, nothing is decoded and all fields keep their prior
			// values.
			if(json == null || !json.has("Body"))
				return;
			// Throws JSONException if "Body" is present but is not a JSON object, which ends
			// decoding in the catch.
			bodyJson = json.getJSONObject("Body");
			if(bodyJson == null)
				return;
		 	JSONObject userJson = null;
		 	if(bodyJson.has(userKey)){
		 		userJson = bodyJson.getJSONObject(userKey);
		 		userSchema = (User_Schema) ABSIO.decodeSchema(User_Schema.class, userJson);
		 	}
		 	JSONObject accountInfoJson = null;
		 	if(bodyJson.has(accountInfoKey)){
		 		accountInfoJson = bodyJson.getJSONObject(accountInfoKey);
		 		accountSchema = (Account_Schema) ABSIO.decodeSchema(Account_Schema.class, accountInfoJson);
		 	}
		 	
		 	/**
		 	 * 获取OrderSchema
		 	 */
		 	if(bodyJson.has("OrderInfo")){
		 		JSONObject orderInfoJson = bodyJson.getJSONObject("OrderInfo");
		 		orderSchema = (Order_Schema)ABSIO.decodeSchema(Order_Schema.class, orderInfoJson);
		 	}
		 	
		 	/**
		 	 * 获取PayTypeSchema
		 	 */
		 	if(bodyJson.has("RechrTypeList")){
		 		// ABSIO receives the key with the enclosing body rather than an extracted array.
		 		paytypeSchemas = (Paytype_Schema[]) ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", bodyJson);
		 	}
		 	
		 	/**
		 	 * 获取View
		 	 */
		 	if(bodyJson.has("View")){
		 		JSONObject viewJson = bodyJson.getJSONObject("View");
		 		viewSchema = (View_Schema) ABSIO.decodeSchema(View_Schema.class, viewJson);
		 	}
		 	
		 	/**
		 	 * 获取openId认证表单
		 	 */
		 	if(bodyJson.has("Open")){
		 		JSONObject openJson = bodyJson.getJSONObject("Open");
		 		openSchema = (Open_Schema) ABSIO.decodeSchema(Open_Schema.class, openJson);
		 	}
		} catch (JSONException e) {
			// Fields decoded before the failure remain set; callers get no signal that parsing
			// stopped early.
			e.printStackTrace();
		}
	}
	/**
	 * Null when no parsed body carried "User".
	 */
	public final User_Schema getUserSchema(){
		return userSchema;
	}
	/**
	 * Null when no parsed body carried "AccountInfo".
	 */
	public final Account_Schema getAccountSchema(){
		return accountSchema;
	}
}
