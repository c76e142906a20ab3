package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;

/**
 * Stands in for the UnionPay plug-in's pay screen (com.unionpay.uppay.PayActivity of the UPPay jar): shows the
 * transaction number; the payer confirms ("success") or cancels ("cancel"). The result goes back as the extra
 * "pay_result".
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tn = new TextView(this);
        tn.setText("银联支付 " + getIntent().getStringExtra(UPPayAssistEx.KEY_TN));
        layout.addView(tn);
        layout.addView(button("确认付款", "success"));
        layout.addView(button("取消", "cancel"));
        setContentView(layout);
    }

    private Button button(String text, final String payResult) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
                finish();
            }
        });
        return button;
    }
}
