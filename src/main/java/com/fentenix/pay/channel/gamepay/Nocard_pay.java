package com.fentenix.pay.channel.gamepay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.utils.AmountUtils;
import com.fentenix.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡支付界面：卡类型及面额来自订单的卡配置，输入卡号、密码后下单，下单应答交给 handler 并关闭界面
 */
public class Nocard_pay extends LinearLayout {

    private Activity activity;
    private OrderBean order;
    private Handler handler;
    private MobileCardConfig config;

    private RadioGroup cardTypeGroup;
    private RadioGroup denoGroup;
    private EditText cardNoText;
    private EditText cardPwdText;

    public Nocard_pay(Activity activity, OrderBean order, Handler handler) {
        super(activity);
        this.activity = activity;
        this.order = order;
        this.handler = handler;
        this.config = order.getConfigInfo();
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(ResourceIds.getLayoutRes(activity, "ipay_ui_nocard_pay_layout"), this);

        View titleBarView = findViewById(ResourceIds.getIdRes(activity, "title_bar"));
        TitleBarManageUI titleBar = new TitleBarManageUI(activity, titleBarView);
        titleBar.setMasterTitle(order.getPayChannel().PayTypeDesc);
        titleBar.setSubTitle("爱贝收银台");
        titleBar.setRightImageView(-1, View.GONE);
        titleBarView.findViewById(ResourceIds.getIdRes(activity, "title_bar_layout_back")).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nocard_pay.this.activity.onBackPressed();
                    }
                });
        ((TextView) findViewById(ResourceIds.getIdRes(activity, "tv_card_pay_price"))).setText(
                "支付金额：" + AmountUtils.formatAmount(order.getFinalPayPrice(), "元"));

        cardTypeGroup = (RadioGroup) findViewById(ResourceIds.getIdRes(activity, "rg_card_type"));
        denoGroup = (RadioGroup) findViewById(ResourceIds.getIdRes(activity, "rg_card_deno"));
        cardNoText = (EditText) findViewById(ResourceIds.getIdRes(activity, "et_card_no"));
        cardPwdText = (EditText) findViewById(ResourceIds.getIdRes(activity, "et_card_pwd"));

        cardTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showDenos(cardType());
            }
        });
        for (Object item : config.getAllCardList()) {
            MobileCardConfig.SszConfig card = (MobileCardConfig.SszConfig) item;
            cardTypeGroup.addView(radioButton(card.name, card.id));
        }
        if (cardTypeGroup.getChildCount() > 0) {
            cardTypeGroup.check(cardTypeGroup.getChildAt(0).getId());
        }

        findViewById(ResourceIds.getIdRes(activity, "btn_card_pay")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private RadioButton radioButton(String text, Object value) {
        RadioButton button = new RadioButton(activity);
        button.setText(text);
        button.setTag(value);
        return button;
    }

    /** 已选的卡类型 id */
    private String cardType() {
        return (String) findViewById(cardTypeGroup.getCheckedRadioButtonId()).getTag();
    }

    /** 卡类型的面额(分) */
    private void showDenos(String cardType) {
        denoGroup.removeAllViews();
        for (Object deno : config.getCardList(cardType)) {
            denoGroup.addView(radioButton(AmountUtils.formatAmount((Integer) deno, "元"), deno));
        }
        if (denoGroup.getChildCount() > 0) {
            denoGroup.check(denoGroup.getChildAt(0).getId());
        }
    }

    /** 卡号、密码长度须为卡配置中的长度之一 */
    private boolean checkLength(String text, List lengths, String name) {
        if (lengths.isEmpty() || lengths.contains(text.length())) {
            return true;
        }
        Toast.makeText(activity, "请输入" + TextUtils.join("或", lengths) + "位" + name, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void pay() {
        String cardType = cardType();
        String cardNo = cardNoText.getText().toString().trim();
        String cardPwd = cardPwdText.getText().toString().trim();
        if (!checkLength(cardNo, config.getCardNoLengthList(cardType), "卡号")
                || !checkLength(cardPwd, config.getCardPswLengthList(cardType), "卡密码")) {
            return;
        }
        JSONObject cardInfo = new JSONObject();
        try {
            cardInfo.put("CardType", cardType);
            cardInfo.put("CardNo", cardNo);
            cardInfo.put("CardPwd", cardPwd);
            cardInfo.put("Deno", findViewById(denoGroup.getCheckedRadioButtonId()).getTag());
        } catch (JSONException e) {
            Logger.e("card info " + e.toString());
        }
        order.setPayInfo(cardInfo.toString());
        new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback() {
            @Override
            public void onCallback(Object result) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
                activity.finish();
            }
        });
    }
}
