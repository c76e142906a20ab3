/*
 * Starts the QQ wallet H5 payment by putting the order into an Intent extra keyed by TAG and
 * launching QQWapPayActivity from the caller's Activity. If that launch fails, the failure is
 * reported through the callback at once.
 */
package com.fentenix.pay.channel.qqpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.utils.Logger;

public class QQPayHandler implements PayChannelInterface {
    public static final String TAG = QQPayHandler.class.getSimpleName();
    private OrderBean orderBean;
    /**
     * Static, so every startPay call overwrites it and all instances share the latest callback.
     */
    public static PayCallback mCallback;
    private Activity activity;

    @Override
    public void startPay(OrderBean orderBean, PayCallback callback, Activity activity) {
        this.activity = activity;
        mCallback = callback;
        this.orderBean = orderBean;
        Logger.info(" -------------QQ钱包h5支付 start ");
        try {
            Intent intent = new Intent();
            //将订单对象传递给QQWapPayActivity
            intent.putExtra(TAG, orderBean);
            intent.setClass(this.activity, QQWapPayActivity.class);
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when QQWapPayActivity cannot be resolved, for example when it is not
            // declared in the manifest; reports code 600 with the order's transaction ID.
            mCallback.onOrderFail(orderBean.getTransID(), 600, "请检测AndroidManifest清单文件", null);
        }
    }
}
