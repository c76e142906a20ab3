package com.beltetec.gamesdk.login;

import com.beltetec.oacguaa.cbdata.CbUserInfoData;

public interface OnLoginListener {
	
	/**
	 * 登录完成后回调
	 * @param data	登录用户信息
	 */
	public void onLoginComplete(CbUserInfoData data);
	
	/**
	 * 登录失败
	 * @param msg	失败信息
	 */
	public void onLoginError(String msg);

	/**
	 * 登录取消
	 */
	public void onLoginCancel();
}
