package com.fentenix.interfaces.network.protocol.request;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginReq extends BodyRequest {
	/** 1：登录同时绑定游戏账号 */
	public int IsBind = 0;

	/**
	 * @param type 1 密码登录，2 凭证登录
	 * @param loginName 登录名
	 * @param pwd 密码(已加密)或凭证
	 * @param useZuJi 未使用
	 */
	public LoginReq(int type, String loginName, String pwd, boolean useZuJi) {
		super(201);
		put("LoginType", type);
		put("LoginName", loginName);
		put("PassWord", pwd);
	}

	@Override
	protected JSONObject buildBody(JSONObject json) {
		put("IsBind", IsBind);
		return super.buildBody(json);
	}
}
