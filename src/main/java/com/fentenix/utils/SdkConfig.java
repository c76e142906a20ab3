package com.fentenix.utils;

/**
 * SDK 配置
 */
public final class SdkConfig {

	public interface MacSource {
		String getMacAddress();
	}

	public static final class ConfigHolder {
		/** 读取硬件 MAC 地址(未启用) */
		public static MacSource macSource;

		public static NetworkState getNetworkState() {
			return NetworkMonitor.getCurrentState();
		}

		public static String getChannel() {
			return "";
		}

		public static boolean isMacEnabled() {
			return false;
		}

		public static boolean isMacFromHardware() {
			return false;
		}
	}
}
