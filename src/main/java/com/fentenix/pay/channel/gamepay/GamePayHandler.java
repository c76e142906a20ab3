/*
 * Opens a card payment screen for this channel and routes its result to the caller's PayCallback.
 * The result arrives later as a Message whose obj is an OrderMsgResponse. startPay stores the
 * order in a static field that GamepayActivity reads in onCreate, and registers a Handler on the
 * GamePayApplication singleton. It then reports OnorderSuccess and only after that launches the
 * activity. The handler and order must therefore be in place before the screen opens. Results come
 * back through that shared handler rather than through an activity result.
 */
package com.fentenix.pay.channel.gamepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.utils.Logger;

/**
 * 游戏运营商支付
 */
public class GamePayHandler implements PayChannelInterface {

    private static final String TAG = GamePayHandler.class.getSimpleName();

    /** result code for card pay **/
    public static final int CARD_PAY_CODE = -1234;

    /** start activity request code **/
    public static final int REQUEST_CODE = 1000;
    /** intent key **/
    public static final String INTENT_KEY = TAG;
    /** intent result key **/
    public static final String INTENT_KEY_RESULT = TAG;

    private Activity activity;

    // pay  entity
    protected static OrderBean payOrder;
    
    private com.fentenix.interfaces.callback.PayCallback callback;

    @Override
    public void startPay(OrderBean orderBean,com.fentenix.interfaces.callback.PayCallback callback ,Activity activity ) {
        Logger.debug("----------- game  pay  start ----");
        Logger.debug(orderBean.toString());
        this.activity = activity;
        this.callback = callback;
        payOrder = orderBean;

        // Registered before the activity starts because GamepayActivity fetches this handler in
        // onCreate; a later startPay replaces it for every open screen.
        GamePayApplication.getInstance().setHandler(new Handler(){
            @Override
            public final void handleMessage(Message msg) {
                // Every message is treated as carrying an OrderMsgResponse in obj, as the
                // back-press message from GamepayActivity does.
                OrderMsgResponse resp = (OrderMsgResponse) msg.obj;
                Logger.debug("-----------:" + resp.RetCode);
                Logger.debug("-----------:" + resp.getErrorMsg());
                if (resp.RetCode == 0) {
                    GamePayHandler.this.callback.onPaySuccess(resp.OrderID, resp.view_Schema);
                } else if (resp.RetCode == PayRetCode.PAY_CANCEL) {
                    GamePayHandler.this.callback.onPayCancel(PayRetCode.PAY_CANCEL);
                } else if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                    // 下单状态未知
                    GamePayHandler.this.callback.OnorderSuccess();
                    // Codes 6110 and 6111 report OnorderSuccess again and then pass the stored
                    // order's pay channel to onQueryPrev.
                    GamePayHandler.this.callback.onQueryPrev(resp.getOrderID(), payOrder.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                } else if (resp.getRetCode() == PayRetCode.PAY_OR_CHARGE) {
                    // PAY_OR_CHARGE uses the four-argument onOrderFail with an empty order ID and
                    // no pay info or view schema.
                    GamePayHandler.this.callback.onOrderFail("", resp.RetCode , resp.ErrorMsg,null);
                } else if (resp.getRetCode() == CARD_PAY_CODE) {
                    GamePayHandler.this.callback.update(1);
                } else {
                    //下单失败
                    String orderId = "" ;
                    // For any other code, a missing order ID becomes an empty string before
                    // onOrderFail is called.
                    if( !TextUtils.isEmpty(resp.getOrderID()) ){
                        orderId = resp.getOrderID()  ;
                    }
                    GamePayHandler.this.callback.onOrderFail(orderId , resp.getRetCode() , resp.getErrorMsg() , resp.getPayInfo(), resp.view_Schema );
                }
                super.handleMessage(msg);
            }
        });
        
        // Signalled before the screen opens, unlike the order-placing channels, which signal it
        // only after the server responds.
        this.callback.OnorderSuccess();

        // start Activity
        Intent intent = new Intent();
        intent.setClass(activity, GamepayActivity.class);
        activity.startActivity(intent);
    }
}
