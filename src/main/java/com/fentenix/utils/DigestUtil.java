package com.fentenix.utils;

import com.beltetec.gamesdk.util.Md5Helper;

/**
 * 报文摘要(MD5)
 */
public final class DigestUtil {
	public static String digest(String data) {
		return Md5Helper.md5(data);
	}
}
