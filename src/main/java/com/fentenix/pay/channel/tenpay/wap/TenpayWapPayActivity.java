/*
 * Launches a web payment page built from the payment parameters and relays its outcome to the
 * shared TenPayHandler callback. onCreate reads the PayInfoBean and OrderBean extras, takes "url"
 * from the JSON in payParam and starts WebActivity for a result. If the url is missing or the JSON
 * fails to parse, finishActivity reports an order failure with code 600. onActivityResult reads
 * the integer WebActivity stored under QueryTAG (0 success, 1 failure, 2 cancel), turns it into
 * the matching callback, logs a tracking event and finishes.
 */
package com.fentenix.pay.channel.tenpay.wap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.pay.channel.tenpay.TenPayHandler;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 功能描述: 财付通wap支付<br>
 */
public class TenpayWapPayActivity extends BaseActivity {
	public static final String TAG = TenpayWapPayActivity.class.getSimpleName();
	public static final String QueryTAG = "queryTag";
	/**
	 * Holds the code read back from WebActivity's result, using the same 0/1/2 values that
	 * WebActivity.back writes.
	 */
	public int payResult = 0; // 0 success, 1 failed, 2 cancelled

	private final int REQUEST_CODE_TENPAY = 987123;
	private PayInfoBean payInfo;
	private String orderId = "";
	private OrderBean orderBean;

	// 客户端原因不调用webActivity无法处理回调
	private boolean canHandleResult = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payInfo = (PayInfoBean) getIntent().getSerializableExtra(TenPayHandler.TAG);
		orderId = payInfo.getOrderID();
		orderBean = (OrderBean) getIntent().getSerializableExtra(TAG);

		String url = "";
		try {
			JSONObject jsonobj = new JSONObject(payInfo.getPayParam());
			// A null or absent "url" key gives an empty string, which leads to finishActivity
			// instead of a launch.
			url = jsonobj.isNull("url") ? "" : jsonobj.getString("url");
			Logger.debug("tenPayWap_URL::" + url);
			if (!TextUtils.isEmpty(url)) {
				try {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra(WebActivity.PARAM_REQUIRED_STRING_URL, url);
					intent.putExtra(WebActivity.TAG, payInfo);
					startActivityForResult(intent, REQUEST_CODE_TENPAY);
				} catch (Exception e) {
					Logger.debug("财付通wap调起失败！" + e.toString());
					// Clearing this makes onActivityResult skip its handling, because the dialog
					// below reports the failure itself.
					canHandleResult = false;
					new CommonDialog.Builder(this).setTitle("支付提示")
							.setCancelable(false)
							.setMessage("财付通wap调起失败！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											dialog.cancel();
											orderBean.isCharge();
											// Failure is reported here with code 0 and an empty
											// message, unlike the PAY_FAIL path in
											// onActivityResult.
											TenPayHandler.mCallback.onPayFail(orderId, 0,
													"", null);
											finish();
										}
									}).show();
				}

			} else {
				finishActivity();
			}
		} catch (Exception e) {
			// A payParam that is not valid JSON ends the same way as an empty url: order failure
			// with code 600.
			finishActivity();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("code :" + requestCode);
		// Called on every returned result, before the request code and canHandleResult are
		// checked.
		TenPayHandler.mCallback.OnorderSuccess();
		if (requestCode == REQUEST_CODE_TENPAY && canHandleResult) {
			// An absent QueryTAG extra reads as 0, which takes the success branch.
			payResult = data.getExtras().getInt(QueryTAG, 0);
			if (payResult == 0) {
				TenPayHandler.mCallback.onPaySuccess(orderId, null);
			} else if (payResult == 1) {
				TenPayHandler.mCallback.onPayFail(orderId, PayRetCode.PAY_FAIL, "支付失败",
						payInfo.getView_Schema());
				
			} else if (payResult == 2) {
				// Any code other than 0, 1 or 2 fires no callback here, but the event is still
				// logged and the activity still finishes.
				TenPayHandler.mCallback.onPayCancel(PayRetCode.PAY_CANCEL);
			}
			Map<String, String> evts = new HashMap<String, String>();
			evts.put("code", payResult + "");
			// An empty fee id marks the event as a recharge ("充值"); otherwise it is logged as a
			// payment ("支付").
			if (TextUtils.isEmpty(payInfo.getFeeID())) {
            	evts.put("PayType", "充值");
            } else {
            	evts.put("PayType", "支付");
            }
            SessionTracker.logEvent("tenpay_return_code", evts);
			finish();
		}
	}

	public void finishActivity() {
		// Reports the order as failed with code 600 and a message saying the channel is under
		// maintenance, then closes the activity.
		TenPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
		finish();
	}
}
