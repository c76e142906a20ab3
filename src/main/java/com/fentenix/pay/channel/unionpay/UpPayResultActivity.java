/*
 * Runs the UnionPay plugin payment and turns its result into calls on UpPayHandler's shared
 * callback. onCreate reads the PayInfoBean and starts the plugin with payParam as the order data
 * and UpPayHandler.UPPAY_MODEL as the mode. The plugin's answer arrives in onActivityResult, which
 * maps the "pay_result" string to success, failure or cancel. Missing or unknown values are
 * reported as failure code 10 ("支付网关异常", payment gateway error).
 */
package com.fentenix.pay.channel.unionpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.pay.channel.uppay.UpPayHandler;
import com.fentenix.utils.SessionTracker;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

public class UpPayResultActivity extends BaseActivity {
    
    /**
     * Set in onCreate and read in onActivityResult, so a result can only be handled after onCreate
     * has run.
     */
    private PayInfoBean payInfo;
  
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // With no callback registered, nothing is reported, but the activity still finishes.
        if(UpPayHandler.mCallback != null){
            // A null intent, missing extras or an empty pay_result all count as a gateway error
            // with code 10.
            if (data == null || data.getExtras() == null || TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
            	UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(),10,"支付网关异常", payInfo.getView_Schema());
            } else {
            	String payResult = data.getExtras().getString("pay_result");
            	// The event is logged only when pay_result is present, before dispatch, with the
            	// raw string as its code.
            	Map<String, String> evts = new HashMap<String, String>();
    			evts.put("code", payResult);
    			if (TextUtils.isEmpty(payInfo.getFeeID())) {
                	evts.put("PayType", "充值");
                } else {
                	evts.put("PayType", "支付");
                }
                SessionTracker.logEvent("cupay_return_code", evts);
                if ("success".equals(payResult)) {
                    UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID(),payInfo.getView_Schema());
                } else if ("fail".equals(payResult)) {
                    UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(),10,"fail",payInfo.getView_Schema());
                } else if ("cancel".equals(payResult)) {
                    UpPayHandler.mCallback.onPayCancel(PayRetCode.PAY_CANCEL);
                } else {
                	// Any other string, such as "unknown", is reported the same way as a missing
                	// result.
                	UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(),10,"支付网关异常",payInfo.getView_Schema());
                }
            }
        }
        finish();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        payInfo = (PayInfoBean) getIntent().getSerializableExtra(UpPayHandler.TAG);
        
        // onActivityResult does not check the request code, so whatever result comes back is
        // treated as the plugin's.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payInfo.getPayParam(), UpPayHandler.UPPAY_MODEL);
    }
}
