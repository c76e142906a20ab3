package com.fentenix.utils;

/**
 * 网络变化后的配置刷新(无需刷新的配置)
 */
public final class NetworkConfig {
	public static void refresh() {
	}
}
