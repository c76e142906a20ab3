/*
 * Places an order through OnOrder and turns the asynchronous order response into PayCallback
 * events, so this channel's outcome depends only on the server's return code and no further
 * payment step runs on the device. startPay stores the order and callback in fields. The response
 * callback reads those fields when the response arrives, not when the request is sent. Before
 * choosing the callback event, it logs an analytics event with the return code and pay type, then
 * reports success, a pending query or a failure.
 */
package com.fentenix.pay.channel.fentenix;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.HashMap;

/**
 * Fentenix  pay ;
 */
public class FenteNixHandler implements PayChannelInterface {

    final static String TAG = FenteNixHandler.class.getSimpleName() ;
    
    PayCallback callback ;
    OrderBean order ;
    /**
     *  start  pay
     */
    @Override
    public void startPay(OrderBean orderBean , PayCallback callback, Activity activity) {
        // Saved before the request because the anonymous response callback reads these fields, not
        // the method parameters.
        this.order = orderBean ;
        this.callback = callback ;
        
        Logger.debug("----------   FENTENIX START -----  " );
        
        //下单接口 开始
        new OnOrder().onOrder(activity, orderBean, new AbstractAsyncTask.Callback(){

            @Override
            public final void onCallback(Object result) {
                OrderMsgResponse resp ;
                resp = (OrderMsgResponse) result;
                Logger.debug("---------------  code :" + resp.getRetCode());
                Logger.debug("-----===-------   msg :" + resp.getErrorMsg());
                // OnorderSuccess is signalled on every response before the code is examined, so
                // the caller hears that the order call returned even when it then fails.
                FenteNixHandler.this.callback.OnorderSuccess();
                HashMap<String,String> values = new HashMap<String,String>();
                values.put("code", resp.getRetCode() + "");
                
                // A null or empty fee ID classifies the order as a recharge; any other fee ID logs
                // it as a payment.
                if ( TextUtils.isEmpty(order.getFeeID())) {
                    values.put("PayType", "recharge");
                } else {
                    values.put("PayType", "pay");
                }
                // The view schema may be absent, so LeadRegFlag is logged only when the response
                // carries one.
                if (resp.view_Schema != null) {
                    values.put("LeadRegFlag", resp.view_Schema.getLeadRegFlag() + "");
                }
                SessionTracker.logEvent("ipay_interface" , values);
                if (resp.getRetCode() == 0) {
                    FenteNixHandler.this.callback.onPaySuccess( resp.getOrderID() , resp.view_Schema );
                } else if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                    // Codes 6110 and 6111 go to onQueryPrev with the order's pay channel instead
                    // of onOrderFail.
                    FenteNixHandler.this.callback.OnorderSuccess();
                    // 下单状态未知
                    FenteNixHandler.this.callback.onQueryPrev(resp.getOrderID(), order.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                } else {
                    // Every other nonzero code is a failure; the order ID falls back to an empty
                    // string, so onOrderFail is not handed a null ID.
                    String orderId = "" ;
                    if( !TextUtils.isEmpty(resp.getOrderID()) ){
                        orderId = resp.getOrderID()  ;
                    }
                    FenteNixHandler.this.callback.onOrderFail(orderId , resp.getRetCode() , resp.getErrorMsg() , resp.getPayInfo(), resp.view_Schema );
                }
                
            }
            
        });
        //下单接口 结束
    }

}
