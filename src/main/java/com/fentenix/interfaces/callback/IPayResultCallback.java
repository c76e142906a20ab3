package com.fentenix.interfaces.callback;

/**
 * 支付结果回调：0 支付成功(signValue 为结果签名)，2 用户取消，其他为失败
 */
public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
