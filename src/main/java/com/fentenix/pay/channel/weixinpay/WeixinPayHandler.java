/*
 * Starts a WeChat wap payment by sending the order to WeixinWapPayActivity in an Intent, and keeps
 * the callback in a static field that other classes can reach. If that activity cannot be
 * launched, the order is reported as failed with code 600.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.utils.Logger;

public class WeixinPayHandler implements PayChannelInterface {
	public static final String TAG = WeixinPayHandler.class.getSimpleName();
	private OrderBean orderBean;
	private Activity activity;
	/**
	 * Static, so each startPay call replaces the callback for any payment still in progress.
	 */
	public static PayCallback mCallback;

	@Override
	public void startPay(final OrderBean orderBean, PayCallback callback, Activity activity) {
		this.activity = activity;
		mCallback = callback;
		this.orderBean = orderBean;

		Logger.debug(" -------------微信wap支付 start ");
		try {
			Intent intent = new Intent();
			// TAG doubles as the extra key, so the receiving side must read the order back under
			// the same key.
			intent.putExtra(TAG, orderBean);
			intent.setClass(activity, WeixinWapPayActivity.class);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Thrown when the activity is not declared in the manifest; the failure carries the
			// order's transaction ID.
			mCallback.onOrderFail(orderBean.getTransID(), 600, "请检测AndroidManifest清单文件", null);
		}
	}
}
