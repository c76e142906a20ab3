/*
 * Lazily created singleton that holds the Handler used by the ipay account flow. It also exposes a
 * static loginMode, which IpayAccountApi sets to 1 or 2 and which otherwise starts at 0.
 */
package com.fentenix.account.channel.ipay;

import android.os.Handler;

/**
 * 登录相关的实例持有者
 *
 */
public class IpayAccountHolder {
	/**
	 * 单例Handler
	 */
	private Handler handler;

	/**
	 * 实例
	 */
	protected static volatile IpayAccountHolder instance;

	/**
	 * 登录方式（1注册|2登陆|默认0）
	 */
	public static int loginMode = 0;

	/**
	 * 实例方法
	 */
	public static IpayAccountHolder getInstance() {
		// Double-checked locking on a volatile field makes concurrent first calls share one
		// instance.
		if (instance == null) {
			synchronized (IpayAccountHolder.class) {
				if (instance == null) {
					instance = new IpayAccountHolder();
				}
			}
		}
		return instance;
	}

	public final Handler getHandler() {
		return this.handler;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
}
