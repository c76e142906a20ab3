/*
 * Places an order through OnOrder in the background and then, from the server's response, either
 * opens UpPayResultActivity with the payment parameters or reports the outcome through the shared
 * static PayCallback. startPay must run first, because the response handler reads the callback and
 * order bean it stores. Every response first triggers OnorderSuccess, and the return code then
 * picks the launch, query or failure path.
 */
package com.fentenix.pay.channel.uppay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.HashMap;
import java.util.Map;

public class UpPayHandler implements PayChannelInterface {
	public static final String TAG = UpPayHandler.class.getSimpleName();
	public static final int HANDLER_MSG_ID = 10;
	Activity activity;
	/**
	 * Static, so every instance shares one callback; each startPay call replaces it, and the
	 * response handler reads this field rather than the callback argument.
	 */
	public static PayCallback mCallback;
	PayInfoBean payInfo;
	OrderBean orderBean;

	public static final String UPPAY_MODEL = "00";

	@Override
	public void startPay(OrderBean orderBean, PayCallback callback, Activity activity) {

		this.activity = activity;
		UpPayHandler.mCallback = callback;
		this.orderBean = orderBean;

		new OnOrder().onOrder(activity, orderBean, new AbstractAsyncTask.Callback() {

			@Override
			public void onCallback(Object result) {
				OrderMsgResponse resp = (OrderMsgResponse) result;
				Logger.debug(" -------------order id : " + resp.OrderID);

				Logger.debug("++++++++++++++code :" + resp.getRetCode());
				Logger.debug("++++++++++++++resp.getPayChannel_child()  :" + resp.getPayChannel_child());
				Logger.debug("++++++++++++++PayParam :" + resp.getPayParam());
				// Stays empty when the server returns no order ID, so failure reports on that path
				// carry an empty ID.
				String orderID = "";
				if (!TextUtils.isEmpty(resp.getOrderID())) {
					orderID = resp.getOrderID();
					mCallback.updateOrderID(orderID);
				}
				// 埋点
				Map<String, String> map = new HashMap<String, String>();
				// Tracking data, logged only on the path where payment parameters arrive; an empty
				// fee ID marks a top-up, otherwise a purchase.
				map.put("code", "" + resp.getRetCode());
				if (TextUtils.isEmpty(UpPayHandler.this.orderBean.getFeeID())) {
					map.put("PayType", "充值");
				} else {
					map.put("PayType", "支付");
				}

				// Called for every response before the return code is checked, including responses
				// that then fail.
				mCallback.OnorderSuccess();
				if (resp.getRetCode() == 0) {
					payInfo = new PayInfoBean();
					payInfo.setOrderID(resp.getOrderID());
					payInfo.setFeeID(UpPayHandler.this.orderBean.getFeeID());
					payInfo.setPayParam(resp.getPayParam());
					// 调起银联
					if (!TextUtils.isEmpty(resp.getPayParam())) {
						SessionTracker.logEvent("cupay_interface", map);

						Logger.debug(" ------------- 调用银联 ");
						try {
							Intent intent = new Intent(activity, UpPayResultActivity.class);
							// The result activity receives the order ID, fee ID and payment
							// parameters under the TAG key.
							intent.putExtra(TAG, payInfo);
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// If the result activity is not declared in the manifest, the launch
							// throws and the order is reported failed with code 600.
							mCallback.onOrderFail(orderID, 600, "请检测AndroidManifest清单文件", null);
						}
					} else {
						mCallback.onOrderFail(orderID, 600, "支付通道维护中，请使用其他方式支付", null);
					}
				} else {
					// 需要查询的情况
					if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
						// 通知主页去查询

						mCallback.onQueryPrev(resp.getOrderID(), UpPayHandler.this.orderBean.getPayChannel(),
								resp.getRetCode(), resp.getErrorMsg());
					} else {
						// Any other non-zero code is passed on with the server's message, pay info
						// and view schema.
						mCallback.onOrderFail(orderID, resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(),
								resp.view_Schema);
					}
				}

			}
		});
	}

}
