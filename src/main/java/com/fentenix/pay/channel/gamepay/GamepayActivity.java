/*
 * Shows the Nocard_pay view for the order that GamePayHandler left in its static field. It passes
 * the view the handler registered on GamePayApplication, so the view's result reaches
 * GamePayHandler. Pressing back logs a cancel event and posts a PAY_CANCEL response to the same
 * handler.
 */
package com.fentenix.pay.channel.gamepay;

import android.os.Bundle;
import android.os.Message;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

/**
 * 支付界面
 */
public class GamepayActivity extends BaseActivity {

    private final String tag = GamepayActivity.class.getSimpleName();
    private Nocard_pay payView;
    private OrderBean order; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = GamePayHandler.payOrder  ;
        // With no stored order there is nothing to show, so the screen closes at once before any
        // view is built.
        if( order == null )
         {
            finish();
            return;
         }
        payView = new Nocard_pay(this, order
                , GamePayApplication.getInstance().getHandler());
        setContentView(payView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The analytics event name depends on whether the order's pay type is
        // PAY_ACCOUNT_SHENZHOUFU.
        if (order.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
            SessionTracker.logEvent("cashier_cancel_mobilecardspay", null);
        } else {
            SessionTracker.logEvent("cashier_cancel_gamecardspay", null);
        }
        // A response carrying only PAY_CANCEL makes GamePayHandler's handler call onPayCancel.
        OrderMsgResponse oderMsg = new OrderMsgResponse();
        oderMsg.setRetCode(PayRetCode.PAY_CANCEL);
        Message msg = new Message();
        msg.obj = oderMsg;
        GamePayApplication.getInstance().getHandler().sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");
        super.onDestroy();
    }
}
