package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * 支付渠道：按订单发起支付，结果经 PayCallback 返回
 */
public interface PayChannelInterface {
	void startPay(OrderBean order, PayCallback callback, Activity activity);
}
