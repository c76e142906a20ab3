package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 支付渠道的结果回调
 */
public interface PayCallback {
	void OnorderSuccess();

	void onPaySuccess(String orderId, View_Schema view);

	void onPayFail(String orderId, int code, String msg, View_Schema view);

	void onPayCancel(int code);

	void onOrderFail(String orderId, int code, String msg, String payInfo);

	void onOrderFail(String orderId, int code, String msg, String payInfo, View_Schema view);

	void onOrderFail(String orderId, int code, String msg, int leadRegFlag, View_Schema view);

	/** 下单状态未知 */
	void onQueryPrev(String orderId, Paytype_Schema payType, int retCode, String errMsg);

	void update(int state);

	void updateOrderID(String orderId);
}
