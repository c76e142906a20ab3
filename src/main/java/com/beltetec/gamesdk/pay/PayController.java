/*
 * Checks for a network connection, then runs a payment through the given PayChannel and passes the
 * channel's outcome to the caller's OnPayListener on the activity's UI thread. The activity and
 * listener are fixed at construction and shared by every pay call.
 */
package com.beltetec.gamesdk.pay;

import android.app.Activity;

import com.beltetec.gamesdk.pay.channel.PayChannel;
import com.beltetec.gamesdk.util.NetworkUtil;
import com.beltetec.gamesdk.util.ToastUtil;

public final class PayController {

	private Activity activity;
	private OnPayListener listener;

	public PayController(Activity act, OnPayListener listener) {
		this.activity = act;
		this.listener = listener;
	}

	final public void pay(PayChannel channel, PayRequestData requestData) {
		
		// With no network only a toast is shown, and the caller's listener gets no callback for
		// that attempt.
		if(!NetworkUtil.isNetworkAvailable(activity)) {
			ToastUtil.showToast(activity, "无网络连接，连接网络后重试！");
			return;
		}
		
		// The wrapping listener posts each outcome through runOnUiThread, so the caller's listener
		// runs on the UI thread whatever thread the channel reports from.
		channel.startPay(requestData, activity, new OnPayListener() {

			private final int COMPLETE = 301;
			private final int ERR = 302;
			private final int CANCEL = 303;

			@Override
			public void onPayComplete(final String data) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							// Both sides are the same constant, so this branch is always taken; in
							// the same way the error wrapper always reaches onPayErr and the
							// cancel wrapper always reaches onPayCancel.
							if (COMPLETE == COMPLETE) {
								listener.onPayComplete(data);
							} else if (COMPLETE == CANCEL) {
								listener.onPayCancel();
							} else {
								listener.onPayErr(data);
							}
						}
						
					}
				});
			}

			@Override
			public void onPayErr(final String data) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							if (ERR == COMPLETE) {
								listener.onPayComplete(data);
							} else if (ERR == CANCEL) {
								listener.onPayCancel();
							} else {
								listener.onPayErr(data);
							}
						}
						
					}
				});
			}

			@Override
			public void onPayCancel() {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							if (CANCEL == COMPLETE) {
								listener.onPayComplete("");
							} else if (CANCEL == CANCEL) {
								listener.onPayCancel();
							} else {
								listener.onPayErr("");
							}
						}
						
					}
				});
			}
		});
	}
}
