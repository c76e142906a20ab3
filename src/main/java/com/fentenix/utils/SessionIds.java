package com.fentenix.utils;

/**
 * 接入标识
 */
public final class SessionIds {
	private static final String AC_ID = "999";

	public static String getAcId() {
		return AC_ID;
	}
}
