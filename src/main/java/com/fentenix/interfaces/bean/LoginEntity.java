/*
 * Serializable holder for a login or registration session: the credentials, token and SMS code,
 * plus flags for login state, phone-number occupancy, back navigation, registration display,
 * payment success, open-ID presence and binding. The registration origin is kept as one of five
 * int constants and starts as REG_TYPE_FROM_NORMAL.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

public class LoginEntity implements Serializable {
	/**
	 * Starts as true, so a new entity reports logged in until setLogin(false) is called.
	 */
	private boolean login = true;// 是否登录
	// 登录成功返回所需信息
	private String userName;// 用户名
	private String password;// 密码
	private String token;// token
	private boolean accountSw;
	private boolean phoneOccupied; // 手机号占用标识
	private boolean canBack;
	private boolean showReg;
	private String smsCode;// 短信验证码
	private boolean paySuccess; // 支付成功标识

	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean hasOpenID = false;
	private boolean needBind = false;
	// 从哪个界面开始进行注册的
	public static final int REG_TYPE_FROM_KUAIFU_MOBILE = 0;
	public static final int REG_TYPE_FROM_PAY_SUCCESS = 1;
	public static final int REG_TYPE_FROM_BAIDU = 2;
	public static final int REG_TYPE_FROM_NORMAL = 3;
	public static final int REG_TYPE_FROM_WIND_CONTROL = 4;
	/**
	 * Boxed Integer field, but both accessors use int; it is set here and by setRegType, so the
	 * getter's unboxing always has a value to read.
	 */
	private Integer regType = REG_TYPE_FROM_NORMAL;
	
	public int getRegType(){
		return regType;
	}
	
	/**
	 * Any int is accepted, not only the five REG_TYPE_FROM_* values, so callers must pass one of
	 * those constants themselves.
	 */
	public void setRegType(int type){
		regType = type;
	}
	
	
	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isAccountSw() {
		return accountSw;
	}

	/**
	 * Pairs with isAccountSw even though the setter name carries an extra "Is".
	 */
	public void setIsAccountSw(boolean accountSw) {
		this.accountSw = accountSw;
	}

	public boolean isPhoneOccupied() {
		return phoneOccupied;
	}

	public void setPhoneOccupied(boolean phoneOccupied) {
		this.phoneOccupied = phoneOccupied;
	}

	public boolean isCanBack() {
		return canBack;
	}

	public void setCanBack(boolean canBack) {
		this.canBack = canBack;
	}

	public boolean isShowReg() {
		return showReg;
	}

	public void setShowReg(boolean showReg) {
		this.showReg = showReg;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public boolean isPaySuccess() {
		return paySuccess;
	}

	public void setPaySuccess(boolean paySuccess) {
		this.paySuccess = paySuccess;
	}

	public boolean isHasOpenID() {
		return hasOpenID;
	}

	public void setHasOpenID(boolean hasOpenID) {
		this.hasOpenID = hasOpenID;
	}

	public boolean isNeedBind() {
		return needBind;
	}

	public void setNeedBind(boolean needBind) {
		this.needBind = needBind;
	}

}
