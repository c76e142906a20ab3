package com.fentenix.interfaces.network.protocol.request;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterReq extends BodyRequest {
	/** 1：注册同时绑定游戏账号 */
	public int IsBind = 0;

	public RegisterReq(String loginName, String pwd, String smsCode) {
		super(202);
		put("LoginName", loginName);
		put("PassWord", pwd);
		put("SmsCode", smsCode);
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		put("IsBind", IsBind);
		return super.buildBody(json);
	}
}
