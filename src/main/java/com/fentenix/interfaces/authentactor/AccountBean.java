/*
 * Holds an account's login fields and converts them to and from JSON. parseJson copies only keys
 * that are present and non-null, leaving other fields as they were. toJson writes only non-empty
 * strings and non-zero expiry values, so defaults are dropped on the way out and kept on the way
 * back in. loginType is never serialized. Most string setters ignore null or empty input.
 */
package com.fentenix.interfaces.authentactor;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBean {

	private static final String TAG = AccountBean.class.getSimpleName();
	private int loginType = 100;
	// cp用户的账户名
	private String loginName = "";
	// 认证的凭据
	private String voucher = "";
	
	private String loginToken ="";
	//用户id
	private String userID = "";
	//登陆的时间戳
	private String loginTime = "";

	private long voExpire = 0;
	
	private long tExpire = 0;

	boolean corrupted = false;
	/**
	 * A null json leaves the bean unchanged. A VoExpire or TExpire value that cannot be read as a
	 * number makes getLong throw, after earlier fields have already been set.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		if (json != null) {
			if (!json.isNull("username")) {
				loginName = json.getString("username");
			}
			if (!json.isNull("userdc")) {
				voucher = json.getString("userdc");
				
			}
			if (!json.isNull("timemillions")) {
				loginTime = json.getString("timemillions");
			}
			if (!json.isNull("LoginToken")) {
				loginToken = json.getString("LoginToken");
				
			}
			if (!json.isNull("VoExpire")) {
				voExpire = json.getLong("VoExpire");
			}
			if (!json.isNull("TExpire")) {
				tExpire = json.getLong("TExpire");
				
			}
			if (!json.isNull("UserID")) {
				userID = json.getString("UserID");
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		if (!TextUtils.isEmpty(loginName)) {
			json.put("username", loginName);
		}
		if (!TextUtils.isEmpty(voucher)) {
			json.put("userdc", voucher);
		}
		if (!TextUtils.isEmpty(loginToken)) {
			json.put("LoginToken", loginToken);
		}
		if (!TextUtils.isEmpty(loginTime)) {
			json.put("timemillions", loginTime);
		}
		// Zero means unset, so an expiry of 0 is omitted: {"VoExpire":0} parsed in and written
		// back out yields no VoExpire key.
		if (voExpire != 0) {
			json.put("VoExpire", voExpire);
		}
		if (tExpire != 0) {
			json.put("TExpire", tExpire);
		}
		if (!TextUtils.isEmpty(userID)) {
			json.put("UserID", userID);
		}
		return json;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getLoginName() {
		return loginName;
	}

	/**
	 * Null or empty names are ignored, so the current value cannot be blanked through this setter.
	 */
	public void setLoginName(String loginName) {
		if(!TextUtils.isEmpty(loginName))
			this.loginName = loginName;
	}
	

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		if(!TextUtils.isEmpty(voucher))
			this.voucher = voucher;
		
	}

	/**
	 * The only way to empty the voucher, because setVoucher ignores empty input.
	 */
	public void clearVoucher() {
		this.voucher = "";
	}
	
	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		if(!TextUtils.isEmpty(loginToken))
			this.loginToken = loginToken;
		
		
	}
	
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		
		if(!TextUtils.isEmpty(userID))
			this.userID = userID;
		
	
	}
	
	public long getVoExpire() {
		return voExpire;
	}

	public void setVoExpire(long voExpire) {
		
			this.voExpire = voExpire;
		
	
	}
	
	public long gettExpire() {
		return tExpire;
	}

	public void settExpire(long tExpire) {
		
			this.tExpire = tExpire;
		
	
	}

	public String getLoginTime() {
		return loginTime;
	}

	/**
	 * Unlike the other string setters, this one accepts null or empty, and toJson then omits
	 * timemillions.
	 */
	public void setLoginTime(String loginTime) {
		
			this.loginTime = loginTime;
		
	
	}
	
}
