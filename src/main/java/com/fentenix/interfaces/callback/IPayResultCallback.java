package com.fentenix.interfaces.callback;

/**
 * Placeholder until [pay-cashier] lands.
 */
public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
