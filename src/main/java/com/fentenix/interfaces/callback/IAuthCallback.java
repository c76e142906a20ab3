package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.framwork.Response;

/**
 * 账号登录/注册结果回调
 */
public interface IAuthCallback {
	void onCallBack(int status, Response response);
}
