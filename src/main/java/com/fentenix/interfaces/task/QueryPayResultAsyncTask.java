/*
 * Wraps a pay-result query in the task lifecycle. Before starting, it notifies the PayhubCallback;
 * the background step only calls back at once. onPostExecute then hands the payment info to a
 * QueryPayInfoInterface and relays its success or failure back to the same PayhubCallback.
 */
package com.fentenix.interfaces.task;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.QueryPayInfoInterface;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayhubCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * 支付充值流程中，进行后台异步查询用的
 */
public class QueryPayResultAsyncTask extends AbstractAsyncTask<Void> {

	private final static String TAG = QueryPayResultAsyncTask.class.getSimpleName();

	private final PayhubCallback payhubCallback;

	private PayInfoBean payInfo; 
	
	private QueryPayInfoInterface queryPayInfo; 

	public QueryPayResultAsyncTask(PayhubCallback payhubCallback, PayInfoBean payInfo, QueryPayInfoInterface queryPayInfo) {
		this.payhubCallback = payhubCallback;
		this.payInfo = payInfo;
		this.queryPayInfo = queryPayInfo;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The PayhubCallback may be null; every notification checks for it.
		if (payhubCallback != null) {
			payhubCallback.onPreQueryPayResult();
		}
	}

	@Override
	protected final void doInBackground(AbstractAsyncTask.Callback callback) {
		// Does no work here beyond calling back with null; the query itself starts in
		// onPostExecute.
		callback.onCallback(null);
	}

	@Override
	protected final void onPostExecute(Void nullP) {
		super.onPostExecute(nullP);
		// payInfo and queryPayInfo are dereferenced without null checks, so both must be supplied
		// to the constructor.
		boolean isCharge =  payInfo.isCharge();

		queryPayInfo.onQueryPayResult(this.activity,  isCharge, payInfo, new QueryPayResultCallback() {
			@Override
			public void onQueryPayResultSuccess(QueryRsp response) {
				if (payhubCallback != null) {
					payhubCallback.onQueryPayResultSuccess(response);
				}
			}

			@Override
			public void onQueryPayResultFail(int responseCode, String errMsg, Object... extra) {
				if (payhubCallback != null) {
					// The extra values are forwarded as the same array that was received.
					payhubCallback.onQueryPayResultFail(responseCode, errMsg, extra);
				}
			}});
	}
}
