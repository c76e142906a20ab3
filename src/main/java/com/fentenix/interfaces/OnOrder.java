package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.LoadingReqListener;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：订单信息发往支付服务器，应答(失败时为带错误码的应答)在主线程交给 callback
 */
public class OnOrder {

	public void onOrder(Activity activity, OrderBean order, final AbstractAsyncTask.Callback callback) {
		JSONObject body = new JSONObject();
		try {
			body.put("PayType", order.getPayChannel().PayType);
			body.put("FeeID", order.getFeeID());
			body.put("Price", order.getFinalPayPrice());
			body.put("Charge", order.isCharge());
			body.put("PayPwd", order.getPayPwd());
			body.put("PayInfo", order.getPayInfo());
			body.put("TransID", order.getTransID());
			body.put("PayByBind", order.getPayByBind());
			body.put("FastPayIndex", order.getPayChannel().fastPayIndex);
		} catch (JSONException e) {
			Logger.e("order body " + e.toString());
		}
		HttpReqTask.getInstance().order(body, new LoadingReqListener(activity, "正在提交订单...") {
			@Override
			protected void onResult(JSONObject json) {
				callback.onCallback(Response.decodeJson(OrderMsgResponse.class, json));
			}
		});
	}
}
