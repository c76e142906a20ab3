/*
 * A payment channel that creates an order through OnOrder and, on success, starts
 * TenpayWapPayActivity with the response packed into a PayInfoBean together with the original
 * OrderBean. startPay must run first: it stores the order, the activity and the callback, and sets
 * the order's pay info to a JSON object holding callback_url before createOrder sends it. The
 * callback is kept in the static mCallback, and results go to onOrderFail, onQueryPrev and
 * OnorderSuccess on it.
 */
package com.fentenix.pay.channel.tenpay;

import android.annotation.SuppressLint;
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
import com.fentenix.pay.channel.tenpay.wap.TenpayWapPayActivity;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TenPayHandler implements PayChannelInterface {
    public static final String TAG = TenPayHandler.class.getSimpleName();

    /**
     * Static, so each startPay call replaces the callback for every user of this class.
     */
    public static PayCallback mCallback;

    OrderBean orderBean;
    PayInfoBean payInfoBean;
    Activity activity;
    /**
     * Loopback address sent as callback_url inside the order's pay info.
     */
    public static final String callback_url = "http://127.0.0.1/";

    @Override
    public void startPay(OrderBean orderBean, PayCallback callback, Activity activity) {
        Logger.info("------------------Ten Pay start");
        Logger.info("------------------orderBean :" + orderBean.toString());
        this.orderBean = orderBean;
        mCallback = callback;
        this.activity = activity;
        // Pay info becomes a one-key JSON object with callback_url; if put throws, the stack trace
        // is printed and the order still goes out with whatever was built.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback_url", callback_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        orderBean.setPayInfo(jsonObject.toString());
        createOrder();
    }

    /**
     * 开始下单接口
     */
    private void createOrder() {
        AbstractAsyncTask.Callback callback = new AbstractAsyncTask.Callback() {

            @Override
            public void onCallback(Object result) {
                OrderMsgResponse resp = (OrderMsgResponse) result;

                Logger.info("------------------resp :" + resp.getRetCode());
                Logger.info("------------------Msg  :" + resp.getErrorMsg());
                Logger.info("------------------PayChannel_child  :" + resp.getPayChannel_child());
                //=====================================================
                // 收集订单上报
                //=====================================================
                HashMap<String, String> params = new HashMap<String, String>();
                // Event parameters are the return code plus "pay" when the order has a fee ID,
                // otherwise "recharge".
                params.put("code", resp.getRetCode() + "");
                if (!TextUtils.isEmpty(orderBean.getFeeID())) {
                    params.put("PayType", "pay");
                } else {
                    params.put("PayType", "recharge");
                }
                SessionTracker.logEvent("tenpay_interface", params);

                if (resp.getRetCode() == 0) {
                    //封装 支付请求资料
                    payInfoBean = new PayInfoBean();
                    // Channel child and view schema are copied only when non-null, so the bean
                    // keeps its defaults otherwise.
                    if (resp.getPayChannel_child() != null) {
                        payInfoBean.setPayChannel_child(resp.getPayChannel_child());
                    }
                    payInfoBean.setPayChannel(orderBean.getPayChannel().PayType);
                    payInfoBean.setOrderID(resp.getOrderID());
                    payInfoBean.setFeeID(orderBean.getFeeID());
                    payInfoBean.setPayInfo(resp.getPayInfo());
                    payInfoBean.setPayParam(resp.getPayParam());

                    if (resp.view_Schema != null) {
                        payInfoBean.setView_Schema(resp.view_Schema);
                    }

                    // 调用 财付通支付页面
                    if (!TextUtils.isEmpty(resp.getPayParam())) {
                        Logger.debug("------------调起财付通WAP");
                        try {
                            // The bean and the order are passed as extras keyed by the TAG
                            // constant of each class.
                            Intent intent = new Intent(activity, TenpayWapPayActivity.class);
                            //将支付信息和订单对象传递给TenpayWapPayActivity
                            intent.putExtra(TAG, payInfoBean);
                            intent.putExtra(TenpayWapPayActivity.TAG, orderBean);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            mCallback.onOrderFail(payInfoBean.getOrderID(), 600, "请检测AndroidManifest清单文件", null);
                        }
                    } else {
                        mCallback.onOrderFail(payInfoBean.getOrderID(), 600, "支付通道维护中，请使用其他方式支付", null);
                    }
                } else {
                    // Codes 6110 and 6111 go to onQueryPrev; other non-zero codes go to
                    // onOrderFail with the response's order ID, or an empty string when that is
                    // empty.
                    if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                        mCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                    } else {
                        mCallback.onOrderFail(TextUtils.isEmpty(resp.getOrderID()) ? "" : resp.getOrderID(), resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
                    }
                }

                // Reached after every branch above, including the failure branches.
                mCallback.OnorderSuccess();

            }
        };
        // Sends the order asynchronously from the stored activity; the callback runs when the
        // request completes.
        new OnOrder().onOrder(activity, orderBean, callback);
    }
}
