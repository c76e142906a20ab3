/*
 * Runs a two-step payment. First it places the order through OnOrder; then, on a zero return code,
 * it builds a PayInfoBean from the response and hands the token from its PayParam to
 * OneClickPayHelper. The order, callback and activity given to startPay are kept in fields that
 * the asynchronous response callback reads. payInfo is a field too, and the success listener reads
 * it, so overlapping payments on one handler share this state. The one-click result is mapped back
 * onto PayCallback, and both failure and cancel are reported as PAY_CANCEL.
 */
package com.fentenix.pay.channel.oneclickpay;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.fastpay.listener.PayCallback2;
import com.fentenix.http.OneClickPayHelper;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * onekey pay helper
 *
 * <ul>
 * <b>Usage</b>
 * <li> {@link #startPay(OrderBean, PayCallback, Activity)}
 * </ul>
 *
 */
public class OnekeyPayHandler  implements PayChannelInterface {

    final static String TAG = OnekeyPayHandler.class.getSimpleName() ;

    OrderBean order;
    /**
     * Built only when the order call returns code 0; read again by the success listener when the
     * one-click flow reports back.
     */
    PayInfoBean payInfo ;
    PayCallback callback; 
    
    
    Activity activity ;
    

    /**
     * entry  
     * step_1 ： order
     * step_2 ： start pay 
     * @see #start(Activity, PayInfoBean, PayCallback2)
     * @param order order bean
     * @param callback pay callback
     */
    @Override
    public void startPay(OrderBean order , PayCallback callback , Activity activity ) {
        Logger.debug("------------ one key Pay  start ");
        Logger.debug("------------ orderBean:" + order.toString() );
        // Stored because the response callback and start() read the fields, not these parameters.
        this.activity = activity;
        this.order = order ;
        this.callback = callback ;
        
        //下单接口 开始
        new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback(){
            @Override
            public final void onCallback(Object result) {
                OrderMsgResponse resp = (OrderMsgResponse) result;
                // OnorderSuccess fires on every response before any branching, as in the other
                // order-placing channels.
                OnekeyPayHandler.this.callback.OnorderSuccess();
                Logger.debug("------------------OrderID :" + resp.OrderID);
                Logger.debug("------------------resp :" + resp.getRetCode());
                Logger.debug("------------------Msg  :" + resp.getErrorMsg());
                Logger.debug("------------------getPayParam  :" + resp.getPayParam());
                
                HashMap<String,String> values = new HashMap<String,String>();
                values.put("code", resp.getRetCode() + "");
                
                // A null or empty fee ID logs the order as a recharge; any other value logs it as
                // a payment.
                if ( TextUtils.isEmpty(OnekeyPayHandler.this.order.getFeeID())) {
                    values.put("PayType", "recharge");
                } else {
                    values.put("PayType", "pay");
                }
                if (resp.view_Schema != null) {
                    values.put("LeadRegFlag", resp.view_Schema.getLeadRegFlag() + "");
                }
                // Logged under a different event name from the other channels, with the same keys.
                SessionTracker.logEvent("ifastpay_interface" , values);
                
                // A nonzero LeadRegFlag takes priority over every return code, including 0, and is
                // passed as the fourth argument of onOrderFail. For example, RetCode 0 with flag 1
                // reports a failure with code 0, and the one-click step never starts.
                if (resp.view_Schema != null && resp.view_Schema.getLeadRegFlag()!= 0) {
                    OnekeyPayHandler.this.callback.onOrderFail(resp.OrderID,resp.RetCode , resp.ErrorMsg , resp.view_Schema.getLeadRegFlag(), resp.view_Schema);
                } else {
                
                    
                if (resp.getRetCode() == 0) {
                    Logger.debug("------------------PayChannel:" + resp.getPayChannel_child());
                    // Collects what the one-click step needs; the child channel and view schema
                    // are set only when the response has them.
                    payInfo = new PayInfoBean() ;
                    payInfo.setOrderID(resp.getOrderID());
                    if ( resp.getPayChannel_child() != null ){
                        payInfo.setPayChannel_child(resp.getPayChannel_child());
                    }
                    payInfo.setPayParam(resp.getPayParam());
                    // The pay channel comes from the original order, not from the response.
                    payInfo.setPayChannel(OnekeyPayHandler.this.order.getPayChannel().PayType);
                    payInfo.setPayInfo(resp.getPayInfo());
                    if ( resp.getView_Schema() != null ){
                        payInfo.setView_Schema(resp.getView_Schema());
                    }
                    
                    Logger.debug("------------------resp.getPayInfo()  :" + resp.getPayInfo());
                    
                    // Each listener checks callback for null because the field is read when the
                    // one-click flow finishes, not when it starts.
                    start(OnekeyPayHandler.this.activity  , payInfo, new PayCallback2() {
                        @Override
                        public void onPaySuccess() {
                            Logger.info("一键支付成功");
                            if (OnekeyPayHandler.this.callback != null) {
                                OnekeyPayHandler.this.callback.onPaySuccess(payInfo.getOrderID(), payInfo.getView_Schema());
                            }
                        }
                        @Override
                        public void onPayFail() {
                            Logger.info("一键支付失败");
                            // Failure is reported through onPayCancel with PAY_CANCEL, the same
                            // call the cancel listener makes.
                            if (OnekeyPayHandler.this.callback != null) {
                                OnekeyPayHandler.this.callback.onPayCancel(PayRetCode.PAY_CANCEL);
                            }
                        }
                        @Override
                        public void onPayCancel() {
                            Logger.info("一键支付取消");
                            if (OnekeyPayHandler.this.callback != null) {
                                OnekeyPayHandler.this.callback.onPayCancel(PayRetCode.PAY_CANCEL);
                            }
                        }
                    });
                }else  if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                    // Codes 6110 and 6111 signal OnorderSuccess a second time and then pass the
                    // order's pay channel to onQueryPrev.
                    OnekeyPayHandler.this.callback.OnorderSuccess();
                    // 下单状态未知
                    OnekeyPayHandler.this.callback.onQueryPrev(resp.getOrderID(), OnekeyPayHandler.this.order.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                } else {
                    String orderId = "" ;
                    if( !TextUtils.isEmpty(resp.getOrderID()) ){
                        orderId = resp.getOrderID()  ;
                    }
                    // The lead flag defaults to 0 when the response has no view schema, the same
                    // value the earlier branch treats as no lead.
                    int leadFlag = 0 ;
                    if(resp.view_Schema != null){
                        leadFlag = resp.view_Schema.getLeadRegFlag();
                    }
                    OnekeyPayHandler.this.callback.onOrderFail(orderId , resp.getRetCode() , resp.getErrorMsg() ,leadFlag, resp.view_Schema );
                }
                
                }
                
            }
        });
        //下单接口 结束
        
    }

    /**
     * entry fastpay
     */
    private void start(Activity activity  , final PayInfoBean info  , PayCallback2 payCallback ) {
        Logger.debug("Entry fastpay");
        // Starts empty, so a PayParam that fails to parse or lacks TokenID leads to onPayFail
        // rather than an exception.
        String tokenID = "" ;
        try {
            JSONObject json = new JSONObject(info.getPayParam());
            // isNull is true both for an absent key and for a JSON null, so either case leaves the
            // token empty.
            tokenID = json.isNull("TokenID") ? "" : json.getString("TokenID");
        } catch (Exception e) {
            Logger.error("---:"+e.toString());
        } 
        
        if (TextUtils.isEmpty(tokenID)) {
            // no token: the payment cannot be started
            payCallback.onPayFail();
        } else {
            // The raw PayParam string is passed along with the extracted token, and payCallback
            // receives the one-click result.
            OneClickPayHelper.start(activity, tokenID, info.getPayParam(), payCallback);
        }
    }
}
