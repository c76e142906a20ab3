/*
 * Abstract base for payment channels: startPay stores the request, activity and result listener in
 * protected fields for subclasses to use, and each instance creates its own HttpClient2.
 */
package com.beltetec.gamesdk.pay.channel;

import android.app.Activity;

import com.beltetec.gamesdk.pay.OnPayListener;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.oacgclient.http.HttpClient2;

public abstract class PayChannel {

	protected HttpClient2 client = new HttpClient2();
	protected Activity activity;
	protected OnPayListener listener;
	protected PayRequestData requestData;

	/**
	 * 开始支付操作
	 */
	public void startPay(PayRequestData data, Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.requestData = data;
	}
}
