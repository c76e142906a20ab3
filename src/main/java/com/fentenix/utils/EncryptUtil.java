package com.fentenix.utils;

import android.util.Base64;

/**
 * 本地缓存编码
 */
public final class EncryptUtil {
	public static String encode(String data) {
		return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
	}
}
