package com.fentenix.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.beltetec.gamesdk.util.NetworkUtil;

/**
 * 设备相关：网络状态、屏幕方向、输入方式
 */
public final class DeviceUtil {
	/** 屏幕方向(0 横屏，1 竖屏)，由 FenteNix.init 设置 */
	public static int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	public static boolean isNetworkAvailable(Context context) {
		return context != null && NetworkUtil.isNetworkAvailable(context);
	}

	public static int getOrientation(Context context) {
		return screenType;
	}

	public static int getScreenOrientation(Context context) {
		return getOrientation(context);
	}

	public static int getDisplayMode(Context context) {
		return getOrientation(context);
	}

	/** 1：弹出软键盘输入密码 */
	public static int getInputMode(Context context) {
		return 1;
	}

	public static int getInputState(Context context) {
		return getInputMode(context);
	}

	public static int getDeviceType(Context context) {
		return getInputMode(context);
	}

	/** 账号缓存存放在应用私有目录 */
	public static boolean isSdCardMode() {
		return false;
	}
}
