package com.fentenix.utils;

public enum CarrierType {
	NONE;

	public static CarrierType fromImsi(String imsi) {
		return NONE;
	}
}
