package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * Placeholder until [pay-cashier] lands.
 */
public final class FenteNix {

	public static void init(Activity activity, int screenType, String appId) {
		throw new UnsupportedOperationException();
	}

	public static void startPay(Activity activity, String payInfo, IPayResultCallback callback) {
		throw new UnsupportedOperationException();
	}
}
