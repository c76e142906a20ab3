package com.fentenix.utils;

public enum NetworkType {
	NONE, WIFI, MOBILE_2G, MOBILE_3G, OTHERS;

	public String getAppId() {
		return name();
	}
}
