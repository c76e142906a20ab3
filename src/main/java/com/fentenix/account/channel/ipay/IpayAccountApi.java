/*
 * Routes the SDK's register and login calls to account screens. Each call stores the caller's
 * callback and registration type in static fields, installs a new Handler in the shared
 * IpayAccountHolder, and may set the holder's loginMode. It then starts either the register or
 * login screen, or the set-password screen, depending on the entity's phone-occupied flag.
 * Messages that reach that Handler with arg1 1000 or 2000 are passed on to the stored callback.
 * Because this state is static, a later call replaces the callback of any earlier one.
 */
package com.fentenix.account.channel.ipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fentenix.account.channel.ipay.login.AccountManager;
import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.account.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.account.channel.ipay.ui.RegistActivity;
import com.fentenix.interfaces.IDSDKInterface;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;

/**
 * ipay平台的登录/注册
 * 
 */
public class IpayAccountApi implements IDSDKInterface {
	// 日志标签
	public static final String TAG = IpayAccountApi.class.getSimpleName();
	// 初始化全局变量
	/** 用户帐号 */
	public static String mUserName = null;
	/** Token值 */
	public static String mToken = "";
	public static String mUserID = "";
	/** 回调监听 */
	public static IAuthCallback mAccountCallback;

	public static int mRegType = 1; // 注册类型

	public IpayAccountApi() {

	}

	@Override
	public void userRegister(Activity activity, LoginEntity entity, IAuthCallback callback) {
		mRegType = entity.getRegType();
		mAccountCallback = callback;
		// Each call builds a fresh Handler on the calling thread's Looper and replaces the one set
		// by any earlier call in the holder.
		IpayAccountHolder.getInstance().setHandler(getHandler());
		entity.setLogin(false);
		// When back is allowed, loginMode is left untouched, so it keeps whatever value an earlier
		// call set.
		if (entity.isCanBack()) {
			// 登陆后可以返回
		} else {
			// 登陆后不可以返回
			IpayAccountHolder.loginMode = 1;
		}
		regist_show_view(activity, entity);

	}

	@Override
	public void userAuth(Activity activity, LoginEntity entity, IAuthCallback callback) {
		// A null entity does nothing, so the callback is neither stored nor ever invoked.
		if (entity != null) {
			mRegType = entity.getRegType();
			mAccountCallback = callback;
			IpayAccountHolder.getInstance().setHandler(getHandler());
			// loginMode becomes 2 only when back is allowed; otherwise it keeps its previous
			// value.
			if (entity.isCanBack()) {
				// 登陆后可以返回
				IpayAccountHolder.loginMode = 2;
			}
			login_show_view(activity, entity);
		}
	}

	/**
	 * 本地数据清空
	 */
	@Override
	public void clearUserDC(Activity activity) {
		// Removes the cached user data entry keyed by AccountManager's current userDc.
		AccountCacheHelper.getInstance().removeUserDc(activity, AccountManager.getInstance().userDc);
	}

	/***************************************** 界面跳转 ******************************************/
	/**
	 * 注册页面
	 */
	@SuppressLint("NewApi")
	private void regist_show_view(Activity activity, LoginEntity entity) {
		Intent intent = new Intent();
		// An occupied phone opens the register screen with no result expected; otherwise the
		// set-password screen opens for a result with request code 100.
		if (entity.isPhoneOccupied()) {
			// 进入注册页面
			intent.putExtra(TAG, entity);
			intent.setClass(activity, RegistActivity.class);
			activity.startActivity(intent);
		} else {
			// 进入设置密码页面
			Bundle bundle = new Bundle();
			bundle.putString("REQUEST_STRING_USERNAME", entity.getUserName());
			bundle.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
			bundle.putString("REQUEST_STRING_SMSCODE", entity.getSmsCode());

			intent.setClass(activity, RegSetPwdActivity.class);
			intent.putExtras(bundle);
			intent.putExtra(TAG, entity);
			// The three-argument startActivityForResult exists from API 16, so on newer devices
			// the same bundle is also passed as launch options.
			if (Build.VERSION.SDK_INT > 15) {
				activity.startActivityForResult(intent, 100, bundle);
			} else {
				activity.startActivityForResult(intent, 100);
			}
		}

	}

	/**
	 * 登陆页面
	 */
	@SuppressLint("NewApi")
	private void login_show_view(Activity activity, LoginEntity entity) {
		Intent intent = new Intent();
		// The same split as registration: an occupied phone opens the login screen, otherwise the
		// set-password screen opens for request code 100.
		if (entity.isPhoneOccupied()) {
			// 进入登陆页面
			intent.putExtra(TAG, entity);
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else {
			// 进入设置密码页面
			Bundle bundle = new Bundle();
			bundle.putString("REQUEST_STRING_USERNAME", entity.getUserName());
			bundle.putString("REQUEST_STRING_SMSCODE", entity.getSmsCode());
			bundle.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
			intent.setClass(activity, RegSetPwdActivity.class);
			intent.putExtras(bundle);
			intent.putExtra(TAG, entity);
			if (Build.VERSION.SDK_INT > 15) {
				activity.startActivityForResult(intent, 100, bundle);
			} else {
				activity.startActivityForResult(intent, 100);
			}
		}
	}

	/********************
	 * mHandle处理机制
	 *******************/
	private Handler getHandler() {
		return new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				Response response = null;
				// arg1 values 1000 and 2000 are handled identically: arg2 is passed as the result
				// code together with obj, which must be a Response when it is non-null. Any other
				// arg1 is ignored.
				switch (msg.arg1) {
				case 1000: {
					if (msg.obj != null) {
						response = (Response) msg.obj;
					}
					mAccountCallback.onCallBack(msg.arg2, response);
					break;
				}
				case 2000: {
					if (msg.obj != null) {
						response = (Response) msg.obj;
					}
					mAccountCallback.onCallBack(msg.arg2, response);
					break;

				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
