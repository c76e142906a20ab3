/*
 * Polls the server for the outcome of one order, retrying on a timer and then asking the user
 * whether to keep waiting. queryPayResult saves its arguments in fields, builds the request and a
 * listener, and sends it. The listener either finishes with the callback or calls
 * showContinueDialog, which schedules a resend through the handler. State shared by the listener,
 * handler and dialogs carries across retries: remainingRetries counts down per round, and
 * dismissed, once set, turns every later send into a no-op. The handler binds to the looper of the
 * thread that creates the object, so construction belongs on a thread with a looper.
 */
package com.fentenix.interfaces.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.ProgressDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QueryPayResult {

	Activity activity;
	int maxRetries = 3;
	private int retryDelaySeconds = 5;
	int retryDelayMillis;
	/**
	 * Decremented for each scheduled retry and restored to maxRetries when the user chooses to
	 * continue.
	 */
	volatile int remainingRetries;
	/**
	 * Set by dismissPD and never cleared in this class, so after success, a final failure or a
	 * cancellation, this instance sends no more queries.
	 */
	volatile boolean dismissed = false;

	private QueryReq queryReq;
	private IHttpReqTaskListener listener;
	private QueryPayResultCallback callback;
	private String orderId;
	private boolean isCharge;
	private int payTypeCode;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 resends the saved request with the saved listener. Message 3 restarts from
			// queryPayResult with the saved arguments, building a new request, listener and
			// progress dialog.
			case 2:
				sendQuery(queryReq, listener);
				break;
			case 3:
				queryPayResult(isCharge, orderId, payTypeCode, callback);
				break;
			}
		}
	};

	public QueryPayResult(Activity activity) {
		this.activity = activity;
		// With the defaults, 5 s becomes 5000 ms.
		retryDelayMillis = retryDelaySeconds * 1000;
		remainingRetries = maxRetries;
	}

	public void queryPayResult(boolean isCharge, String transIDO,
			int payTypeCode, final QueryPayResultCallback callback) {
		Logger.log("PayActivity", "queryPayResult()", "start query payResult");
		
		this.isCharge = isCharge;
		this.orderId = transIDO;
		this.payTypeCode = payTypeCode;
		this.callback = callback;
		queryReq = new QueryReq(transIDO);
		String chrges = "正在查询充值结果...";
		String pays = "正在查询支付结果...";
		String s = "";
		if (isCharge) {
			s = chrges;
		} else {
			s = pays;
		}

		final String t = s;

		listener = new IHttpReqTaskListener() {
			private ProgressDialog progressDialog = new ProgressDialog(
					activity, t);

			@Override
			public void onPreExecute() {
				Logger.verbose("onPreExecute");
			}

			@Override
			public void onPostExeute(JSONObject json) {
				Logger.verbose("onPostExeute");
				QueryRsp response = (QueryRsp) Response.decodeJson(
						QueryRsp.class, json);
				// A missing or undecodable response is mapped to -99, so it is retried like a
				// transient code.
				int responseCode = (response != null) ? response.getmHeader().RetCode
						: -99;
				Logger.debug("pay response.getRetCode() = " + responseCode);

				if (responseCode == PayRetCode.PAY_SUCCEED) {
					dismissPD();
					if (callback != null) {
						callback.onQueryPayResultSuccess(response);
					}
				} else if (responseCode == -2
						|| responseCode == -1
						|| responseCode == -99
						|| responseCode == PayRetCode.ORDER_IN_BUSSINESS_322) {
					showContinueDialog();
				} else {
					dismissPD();
					// The response is non-null here, because a null response yields -99 and takes
					// the branch above.
					String errMsg = response.getmHeader().ErrMsg;
					if (TextUtils.isEmpty(errMsg))
						errMsg = ResourceIds
								.getStringValue(activity, "ipay_network_unconnent");

					if (responseCode == PayRetCode.OVERDUE_BINDED_CARD_320) {
						String content = "";
						if (callback != null) {
							callback.onQueryPayResultFail(responseCode, errMsg,
									content);
						}
					} else if (responseCode == 6903) {
						if (callback != null) {
							callback.onQueryPayResultFail(responseCode, errMsg,
									response);
						}
					} else if (responseCode == 6904) {
						if (callback != null) {
							callback.onQueryPayResultFail(responseCode, errMsg,
									response);
						}
					} else {
						if (callback != null) {
							callback.onQueryPayResultFail(responseCode, errMsg);
						}
					}
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onError(JSONObject json) {
				@SuppressWarnings("unused")
				ErrorRsp error;

				// The error body is parsed but not used; a null callback skips retrying entirely.
				error = new ErrorRsp();
				error.bodyReadFrom(json);

				if (callback != null) {
					showContinueDialog();
				}
			}

			@Override
			public void dismissPD() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				dismissed = true;
				if (handler != null) {
					// Removing pending retry messages stops a resend that is already scheduled.
					handler.removeMessages(2);
				}
			}

			// Retries after a delay while retries remain, then asks the user whether to keep querying
			private void showContinueDialog() {
				
				// With maxRetries 3 and a 5000 ms delay, the first query plus three retries spans
				// about 15 s before the dialog appears.
				if (remainingRetries > 0) {
					--remainingRetries;
					if (handler != null) {
						handler.sendEmptyMessageDelayed(2,
								retryDelayMillis);
					}
				} else {
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					CommonDialog.Builder builder = new CommonDialog.Builder(activity);
					builder.setTitle(ResourceIds
									.getStringValue(activity, "ipay_common_dialog_title"))
							.setCancelable(false)
							.setPositiveButton("继续查询",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											
											if(null != dialog){
												dialog.dismiss();
											}
											
											//user analysis
											Map<String, Object> dataMap = new HashMap<String, Object>();
											dataMap.put("type", "continue_search");
											SessionTracker.logEvent(
													"search_callback", dataMap);
											
											// The progress dialog was closed without dismissPD, so
											// dismissed stays false and the restarted query can
											// still send.
											remainingRetries = maxRetries;
											handler.sendEmptyMessage(3);
										}
									})
							.setNegativeButton("取消查询",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											
											// Sets dismissed so any queued resend becomes a no-op
											// before the callback reports PAY_CANCEL_QUERY.
											dismissPD();
											if(null != dialog){
												dialog.dismiss();
											}
											
											//user analysis
											Map<String, Object> dataMap = new HashMap<String, Object>();
											dataMap.put("type", "cancel_search");
											SessionTracker.logEvent(
													"search_callback", dataMap);
											callback.onQueryPayResultFail(PayRetCode.PAY_CANCEL_QUERY, null);
										}
									});
					if (!isCharge) {
						builder.setMessage("未查到支付结果，是否继续查询");
					} else {
						builder.setMessage("未查到充值结果，是否继续查询");
					}
					builder.show();
				}
			}
		};
		sendQuery(queryReq, listener);
	}

	@SuppressWarnings("unchecked")
	private void sendQuery(QueryReq queryRequest, IHttpReqTaskListener listener) {
		// Checked on every send, including handler-driven resends, so a dismissed query never
		// reaches the network.
		if (!dismissed) {
			HttpReqTask.getInstance().query(queryRequest, listener);
		}
	}
	
}
