package com.fentenix.utils;

public enum NetworkType {
	NONE, WIFI, MOBILE_2G, MOBILE_3G, OTHERS;

	public String getNetType() {
		return name();
	}
}
