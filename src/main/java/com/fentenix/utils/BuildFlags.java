package com.fentenix.utils;

/**
 * 编译开关
 */
public final class BuildFlags {
	/** 请求数据不加密(联调用) */
	public static boolean sendPlainText = false;
	/** 调试环境 */
	public static boolean isDebug = false;
}
