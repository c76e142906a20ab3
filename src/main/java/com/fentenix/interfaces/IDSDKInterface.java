package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;

/**
 * 账号登录/注册接口
 */
public interface IDSDKInterface {
	void userRegister(Activity activity, LoginEntity entity, IAuthCallback callback);

	void userAuth(Activity activity, LoginEntity entity, IAuthCallback callback);

	void clearUserDC(Activity activity);
}
