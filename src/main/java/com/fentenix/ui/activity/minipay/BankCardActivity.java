/*
 * Shows the user's bound bank cards and offers a button to add another. onCreate wires up the
 * title bar and the add button, then calls initData. initData reads the charge flag and amount
 * from the Intent and converts each bound-card bean from SDKMain into a BankCardInfo for a
 * BankCardListView. The add-card click passes those two stored fields to startBankCardPay.
 * onResume reinstalls the base class handler on SDKMain each time the screen returns to the front.
 * Pay and bind errors go to ErrorWrapper and are logged with their code.
 */
package com.fentenix.ui.activity.minipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.bankcard.BankCardInfo;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.BankCardListView;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardActivity extends PayBaseActivity implements View.OnClickListener {

    public static final String TAG = BankCardActivity.class.getSimpleName();


    /**
     * 左边按钮布局
     */
    RelativeLayout titleBarLeft;

    /**
     * 左右按钮下面的文本
     */
    TextView titleText, leftMsgText, rightMsgText;

    /**
     * 右边按钮布局
     */
    LinearLayout rightButtonLayout;
    /**
     * 后退按钮图片
     */
    ImageView backIcon, rightIcon;

    /**
     * 中间滚动部分布局
     */
    LinearLayout cardListLayout;

    /**
     * 底部添加卡按钮
     */
    private LinearLayout addCardButton;

    private boolean isCharge;
    private int payValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.getLayoutId(this, "ipay_ui_bank_card_layout"));

        //标题文字
        TextView titleMsgText = (TextView)findViewById(ResourceIds.getId(this, "v_title_bar_aipay"))
                .findViewById(ResourceIds.getId(this, "tv_left_activity_msg"));
        titleMsgText.setText("示例收银台");

        titleBarLeft = (RelativeLayout) findViewById(ResourceIds.getId(this, "rl_left_activity"));
        backIcon = (ImageView) findViewById(ResourceIds.getId(this, "iv_left_activity_back"));

        titleText = (TextView) findViewById(ResourceIds.getId(this, "tv_left_activity_title"));
        leftMsgText = (TextView) findViewById(ResourceIds.getId(this, "tv_left_activity_msg"));

        rightButtonLayout = (LinearLayout) findViewById(ResourceIds.getId(this, "ll_right_activity_btn"));
        rightMsgText = (TextView) findViewById(ResourceIds.getId(this, "tv_right_activity_msg"));
        rightIcon = (ImageView) findViewById(ResourceIds.getId(this, "iv_right_activity_msg"));

        titleText.setText("我的银行卡");

        // Both the right button and its text are hidden, so the listener set on rightButtonLayout
        // below gets no visible target, and onClick has no branch for it.
        rightButtonLayout.setVisibility(View.GONE);
        rightMsgText.setVisibility(View.GONE);

        titleBarLeft.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);

        cardListLayout = (LinearLayout) findViewById(ResourceIds.getId(this, "ll_listView_bankCard"));

        addCardButton = (LinearLayout) findViewById(ResourceIds.getId(this,
                "btn_add_bankCard"));

        // The listener reads isCharge and payValue at click time, so it sees the values initData
        // stores after this registration.
        addCardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SessionTracker.logEvent("000707",null);

                startBankCardPay(isCharge, payValue);
            }
        });

        initData();

        SessionTracker.logEvent("000702", null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //设置支付结果回调Handler
        SDKMain.getInstance().setHandler(handler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SessionTracker.logEvent("000700", null);
    }

    /**
     * 读取支付参数并展示已绑定的银行卡列表
     */
    @Override
    public void initData() {

        Intent intent = getIntent();
        // When an extra is absent, the defaults are a non-charge payment with amount 0.
        isCharge = intent.getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
        payValue = intent.getIntExtra("PAY_TYPE_VALUE_MARK", 0);

        List<BankCardInfo> dataList = new ArrayList<BankCardInfo>();
        dataList.clear();

        // With no bound card, or a null list, dataList stays empty and an empty BankCardListView
        // is still built and shown.
        if (SDKMain.getInstance().isBankCardBind()) {
            List<PaySchemaBean> cards = SDKMain.getInstance().getCardBindBeans();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    PaySchemaBean card = cards.get(i);
                    BankCardInfo data = new BankCardInfo();
                    data.clearDefault();

                    // Bean fields map across as they stand: bindid becomes the card number,
                    // ifentrustpay the sort order, and msisdn the bank code.
                    data.setBankName(card.bankname);
                    data.setCardNo(card.bindid);
                    data.setCardType(card.cardtype);
                    data.setSortOrder(card.ifentrustpay);
                    data.setLastNo(card.lastno);
                    data.setBankCode(card.msisdn);
                    dataList.add(data);
                }
            }
        }

        BankCardListView bankCardList = new BankCardListView(BankCardActivity.this, dataList);
        // Old children are removed first so that calling initData again replaces the list instead
        // of stacking a second one.
        cardListLayout.removeAllViews();
        cardListLayout.addView(bankCardList.initLayout());

    }


    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        // Only the left title area is handled. A back press here logs 000700 inside onBackPressed
        // and then 000709, so two events are recorded.
        if (v.getId() == ResourceIds.getId(this, "rl_left_activity")) {
            onBackPressed();

            SessionTracker.logEvent("000709", null);
        }
    }

    @Override
    protected final void onPayError(String msg) {
        // Code 350 is used for pay errors and 351 in onBindError. Each error also logs event "98"
        // with msg "-97" and the matching code.
        ErrorWrapper.init(this).onWrapper(350, msg);

        Map<String,String> params = new HashMap<String,String>();
        params.put("msg", "-97");
        params.put("code", "350");
        SessionTracker.logEvent("98", params);
    }

    @Override
    protected final void onBindError(String msg) {
        ErrorWrapper.init(this).onWrapper(351, msg);

        Map<String,String> params = new HashMap<String,String>();
        params.put("msg", "-97");
        params.put("code", "351");
        SessionTracker.logEvent("98", params);
    }

}
