/*
 * Fills a user session record from a JSON object: the login token and its expiry, the login name,
 * the user ID, and a voucher with its own expiry.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @syntax User = {
 * "Token": "string",
 * "TExpire": long,
 * "LoginName": "string",
 * "UserID": "string",
 * "Voucher": "string",
 * "VoExpire": long
 * }
 */
public class User_Schema extends ABSIO {
	
	public String token;
	public long tExpire;
	public String loginName;
	public String userID;
	public String voucher;
	public long voExpire;
	
	@Override
	public void readFrom(JSONObject json) throws JSONException {
		// A null object leaves every field unchanged.
		if(json == null){
			return;
		}
		// Each key is optional, and an absent key keeps the field's current value, so reading into
		// a reused instance can mix old and new data.
		if(json.has("Token"))
			token = json.getString("Token");
		
		if(json.has("TExpire"))
			tExpire = json.getLong("TExpire");
		
		if(json.has("LoginName"))
			loginName = json.getString("LoginName");
		
		if(json.has("UserID"))
			userID = json.getString("UserID");
		
		if(json.has("Voucher"))
			voucher = json.getString("Voucher");
		
		if(json.has("VoExpire"))
			voExpire = json.getLong("VoExpire");
		
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
