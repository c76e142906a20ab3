package com.fentenix.utils;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {
	private static final String TAG = "FenteNix";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		d(msg);
	}

	public static void log(String msg) {
		d(msg);
	}

	public static void log(String tag, String method, String msg) {
		Log.d(TAG, tag + "." + method + ": " + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String msg) {
		i(msg);
	}

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg) {
		e(msg);
	}

	public static void logError(String msg) {
		e(msg);
	}
}
