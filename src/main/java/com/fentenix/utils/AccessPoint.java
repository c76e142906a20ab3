package com.fentenix.utils;

public enum AccessPoint {
	NONE, WAP, NET;

	public static AccessPoint fromExtraInfo(String apn) {
		if (apn == null) {
			return NONE;
		}
		return apn.toLowerCase().contains("wap") ? WAP : NET;
	}

	public boolean isWap() {
		return this == WAP;
	}
}
