package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * 支付 SDK 入口
 */
public final class FenteNix {

	private FenteNix() {
	}

	/**
	 * 初始化(可在工作线程调用)
	 * @param screenType 0 横屏，1 竖屏
	 */
	public static void init(Activity activity, int screenType, String appId) {
		SDKMain.getInstance().init(activity, screenType, appId);
	}

	/**
	 * 打开收银台支付 payInfo 所指的交易，结果经 callback 返回：0 成功，2 取消，其他失败
	 */
	public static void startPay(Activity activity, String payInfo, IPayResultCallback callback) {
		SDKMain.getInstance().beginSession(activity, payInfo, callback);
	}
}
