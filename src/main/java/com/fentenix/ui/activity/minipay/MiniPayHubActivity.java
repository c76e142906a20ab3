/*
 * Runs the small quick-pay cashier for a bound bank card. initData runs from onCreate and again on
 * every onResume. It resolves the pay type and the isCharge/payValue fields from Intent extras,
 * shows the amount in yuan, and picks either a submit button or six-digit password entry. A
 * payment goes through onPayClicked (button) or onTextChanged (sixth digit) into submitPay, which
 * builds an OrderBean for the fast-pay type and hands it to SDKMain's startPay or startCharge.
 * Without a bound card, the button opens BankCardActivity instead. A pay error sets reqPayPwd and
 * re-renders the page so that a password is required.
 */
package com.fentenix.ui.activity.minipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.bankcard.BankCardStyles;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 小额快捷支付收银台
 *
 */
public class MiniPayHubActivity extends PayBaseActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = MiniPayHubActivity.class.getName();

    /**
     * Re-read on every initData and may be null. onPayError writes reqPayPwd on it.
     */
    private Paytype_Schema payType;
    /**
     * Set as a side effect of getPaySchema. In charge mode, payValue replaces the computed final
     * pay everywhere an amount is needed.
     */
    private boolean isCharge;
    private int payValue;

    LinearLayout titleBarLeft, titleBarRight;

    /**
     * 后退按钮图片
     */
    ImageView backIcon, rightIcon;

    /**
     * 标题
     */
    TextView titleText, rightText;

    PasswordEditText passwordEditText;

    Button submitButton;

    TextView priceText, waresNameText, passwordTipText;


    /**
     * 需要更新状态
     */
    ImageView bankIcon, bankRightIcon;
    TextView bankNameText, bankNumText;
    LinearLayout bankCardLayout;

    int counter = 0;
    /**
     * Read from the "COME_TYPE" extra in initData, defaulting to 0. A value of 1 swaps the right
     * text for a close icon, and any non-zero value changes the back-press dialog.
     */
    int comeType = 0; // 从哪个页面过来的
    /**
     * Bound to the looper of the thread building the activity, so handleMessage edits the password
     * field on that same thread.
     */
    private ClearPasswordHandler clearHandler = new ClearPasswordHandler(Looper.myLooper());

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.getLayoutId(this, "ipay_ui_pay_hub_mini_layout"));

        //标题
        titleBarLeft = (LinearLayout) findViewById(ResourceIds.getId(this, "ll_left_title_bar"));
        backIcon = (ImageView) findViewById(ResourceIds.getId(this, "iv_left_button_back"));
        titleText = (TextView) findViewById(ResourceIds.getId(this, "tv_left_title_master"));
        titleBarRight = (LinearLayout) findViewById(ResourceIds.getId(this, "ll_right_title_bar"));
        rightIcon = (ImageView) findViewById(ResourceIds.getId(this, "iv_right_button_aipay"));
        rightText = (TextView) findViewById(ResourceIds.getId(this, "tv_right_button_aipay"));

        //价格和名称
        priceText = (TextView) findViewById(ResourceIds.getId(this, "tv_wares_price_aipay"));
        waresNameText = (TextView) findViewById(ResourceIds.getId(this, "tv_wares_name_aipay"));

        bankCardLayout = (LinearLayout) findViewById(ResourceIds.getId(this, "ll_bank_card"));
        bankIcon = (ImageView) findViewById(ResourceIds.getId(this, "iv_bank_icon"));
        bankNameText = (TextView) findViewById(ResourceIds.getId(this, "tv_bank_name"));
        bankNumText = (TextView) findViewById(ResourceIds.getId(this, "tv_bank_num"));
        bankRightIcon = (ImageView) findViewById(ResourceIds.getId(this, "iv_bank_right_button"));

        passwordEditText = (PasswordEditText) findViewById(ResourceIds.getId(this, "myEditText"));
        submitButton = (Button) findViewById(ResourceIds.getId(this, "button_submit"));
        passwordTipText = (TextView) findViewById(ResourceIds.getId(this, "tv_password_tip"));

        titleBarRight.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        passwordEditText.addTextChangedListener(this);
        bankCardLayout.setOnClickListener(this);

        // onResume always follows onCreate, so initData runs twice before first display; it must
        // stay repeatable.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-rendering on resume picks up state that changed while another screen was on top, such
        // as a card bound in BankCardActivity or the flag set by onPayError.
        initData();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        payType = getPaySchema();

        // 价格
        DecimalFormat df = new DecimalFormat("0.00");

        int value;

        if (payType != null) {

            value = SDKMain.getInstance().getFinalPay(payType);
            titleText.setText(payType.PayTypeDesc);

        } else {
            value = SDKMain.getInstance().getFinalPay();
        }


        // In charge mode the amount from the extra wins over either getFinalPay result.
        if (isCharge) value = payValue;

        // Amounts are in hundredths and are divided by 100 for display: 1234 becomes "12.34元" and
        // 5 becomes "0.05元". Dividing by 100 always terminates, so BigDecimal.divide needs no
        // rounding mode.
        BigDecimal price = new BigDecimal(value);
        BigDecimal base = new BigDecimal(100);

        String priceYuan = df.format(price.divide(base).doubleValue());
        SpannableString spanPrice = new SpannableString(priceYuan + "元");
        // Both spans cover only the trailing "元" suffix, from priceYuan.length() to the end,
        // making it 14dip (the true flag) and black while the digits keep the layout style.
        spanPrice.setSpan(new AbsoluteSizeSpan(14, true), priceYuan.length(), spanPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanPrice.setSpan(new ForegroundColorSpan(Color.BLACK), priceYuan.length(),
                spanPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceText.setText(spanPrice);

        //名称
        String waresName = SDKMain.getInstance().getWaresName();
        waresNameText.setText(waresName);

        comeType = getIntent().getIntExtra("COME_TYPE", 0);
        if (comeType == 1) {
            rightText.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(ResourceIds.getDrawableId(this, "ipay_dialog_close"));
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            rightText.setText("其他支付方式");
        }

        if (SDKMain.getInstance().isBankCardBind()) {

            showBankCardInfo();

            /**
             * 充值金额超过免密额度且用户类型为 T 时，强制弹出密码输入
             */
            boolean showPasS = false;
            // Password entry is forced only in charge mode, when payValue is strictly above the
            // no-password limit and the user type is "T". For example, a limit of 5000 with
            // payValue 5000 does not force it.
            if (isCharge) {
                int noPwdLimit = Cashier.instance().getNoPwdLimit();
                if (payValue > noPwdLimit && Cashier.instance().getUserType().equals("T")) {
                    showPasS = true;
                }
            }

            // When a password is required, the tip is hidden and showPasswordInput hides the
            // submit button. Otherwise the button stays and the tip depends on user status.
            if ((payType != null && payType.reqPayPwd == 1) || showPasS) {
                passwordTipText.setVisibility(View.GONE);
                showPasswordInput();
            } else {
                if (SDKMain.getInstance().getUserStatus().equals("T")) {
                    passwordTipText.setVisibility(View.VISIBLE);
                } else {
                    passwordTipText.setVisibility(View.GONE);
                }
                submitButton.setText("确认支付");
            }
        } else {
            // Without a bound card, the password field and card row are removed. INVISIBLE keeps
            // the tip's space in the layout, whereas GONE would collapse it.
            passwordEditText.setVisibility(View.GONE);

            submitButton.setVisibility(View.VISIBLE);
            passwordTipText.setVisibility(View.INVISIBLE);
            submitButton.setText("银行卡支付");
            bankCardLayout.setVisibility(View.GONE);
        }

    }

    /**
     * @return the Paytype_Schema for the passed param
     */
    private Paytype_Schema getPaySchema() {
        Intent intent = getIntent();
        // -1 is the default when no position was passed. The charge flag chooses whether Cashier's
        // charge list or pay list is indexed.
        int selectedPosition = intent.getIntExtra("PAY_TYPE_MARK", -1);
        isCharge = intent.getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
        payValue = intent.getIntExtra("PAY_TYPE_VALUE_MARK", 0);

        Paytype_Schema schema = null;
        if (isCharge) {
            schema = Cashier.instance().getChargeType(selectedPosition);
        } else {
            schema = Cashier.instance().getPayType(selectedPosition);
        }

        // If schema is null, the dereference throws; the catch only logs that, and null is still
        // returned to initData.
        try {
            Logger.log(schema.PayTypeDesc + " " + schema.reqPayPwd);
        } catch (Exception e) {
            Logger.log("getPaySchema()" + e.toString());
        }

        return schema;
    }

    /**
     * 支付失败回调，改为要求输入密码
     *
     * @param msg 错误消息
     */
    @Override
    protected final void onPayError(String msg) {
        // showPasswordInput is also called directly after initData, so the password field is shown
        // whatever branch initData took.
        if (payType != null) {
            payType.reqPayPwd = 1;
        }
        initData();
        showPasswordInput();
        ErrorWrapper.init(this).onWrapper(350, msg);
    }

    @Override
    protected final void onBindError(String msg) {

        // Clearing the field lets a fresh sixth digit trigger onTextChanged and submit again.
        passwordEditText.setText("");
        ErrorWrapper.init(this).onWrapper(351, msg);

    }

    /**
     * 显示密码输入框
     */
    private void showPasswordInput() {
        passwordEditText.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        // 如果是手机，则显示键盘
        if (DeviceUtil.getDeviceType(this) == 1) {
            passwordEditText.requestFocus();
            // 显示键盘
            showSoftKeyBoard(passwordEditText);
        }
        // Refreshes the card row here too, because this is also reached from onPayError.
        showBankCardInfo();
    }

    private void showBankCardInfo() {
        int fastPayIndex = SDKMain.getInstance().getmCurrPayType().fastPayIndex;
        // A negative index falls back to 0. If no card comes back, the row keeps its previous
        // visibility and content.
        if (fastPayIndex < 0) {
            fastPayIndex = 0;
        }
        PaySchemaBean bankCard = SDKMain.getInstance().getCurCardBind(fastPayIndex);
        if (bankCard != null) {
            bankCardLayout.setVisibility(View.VISIBLE);
            String bankName = bankCard.bankname;
            String bankNums = bankCard.lastno;
            String bankCardType = bankCard.cardtype;
            bankIcon.setImageResource(BankCardStyles.getBankLogoRes(this, bankName));
            // Renders as bank name, a space and card type, with the last digits in parentheses on
            // the next view.
            bankNameText.setText(bankName + " " + bankCardType);
            bankNumText.setText("(" + bankNums + ")");
        }
    }

    private void onPayClicked() {

        // The minimum check runs only when payType is non-null and compares against its Minpayfee.
        // For example, Minpayfee 100 and a value of 50 show the dialog instead of paying.
        if (SDKMain.getInstance().isBankCardBind()) {

            //判断是否小额，小额则不允许使用银行卡支付
            boolean isLess = false;
            if (payType != null) {
                int value = isCharge ? payValue : SDKMain.getInstance().getFinalPay(payType);
                if (value < payType.Minpayfee) {
                    isLess = true;
                }
            }

            if (isLess) {

                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("提  示");
                builder.setMessage("支付金额小于银行卡最低支付限额，无法支付");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 自定义按钮触发的具体操作
                        finishFullPyaHub();
                        // Reports result code 3 to SDKMain after closing the hub, ending the flow
                        // rather than returning to this screen.
                        SDKMain.getInstance().onPayResult(3, "", "");
                    }
                });
                builder.show();
            } else {
                // An empty string means submitPay leaves the order's password unset.
                submitPay("");
            }
        } else {
            //绑定银行卡
            Intent intent = new Intent();
            // Opened with startActivity, not for result; the new card shows through initData when
            // onResume runs.
            intent.setClass(this, BankCardActivity.class);
            intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", isCharge);
            intent.putExtra("PAY_TYPE_VALUE_MARK", payValue);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; the 110 request from the card row gets no handling
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.getId(this, "ll_right_title_bar")) {//返回全量支付界面

            // In charge mode the right button just closes the page; otherwise it opens
            // PayHubActivity and closes this one.
            if (isCharge) {
                SessionTracker.logEvent("recharge_ifastpay_close", null);
                finish();
                return;
            }

            SessionTracker.logEvent("minicashier_ifastpay_others", null);

            Intent intent = new Intent();
            intent.setClass(this, PayHubActivity.class);
            startActivity(intent);
            finish();
        } else if(id == ResourceIds.getId(this, "button_submit")) {

            if (isCharge) {
                SessionTracker.logEvent("recharge_ifastpay_pay", null);
            } else {
                SessionTracker.logEvent("minicashier_ifastpay_clickpay", null);
            }

            onPayClicked();
        } else if (id == ResourceIds.getId(this, "ll_bank_card")) {

            if (isCharge) {
                SessionTracker.logEvent("recharge_ifastpay_morebank", null);
            } else {
                SessionTracker.logEvent("minicashier_ifastpay_morebank", null);
            }

            Intent intent = new Intent(this, BankCardActivity.class);
            intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", isCharge);
            intent.putExtra("PAY_TYPE_VALUE_MARK", payValue);
            // Request code 110 is not checked in onActivityResult.
            startActivityForResult(intent, 110);
        }
    }

    /**
     * 点击back键
     */
    @Override
    public void onBackPressed() {

        // Charge mode closes at once without a confirmation dialog.
        if (isCharge) {
            SessionTracker.logEvent("recharge_ifastpay_close", null);
            this.finish();
            return;
        }

        SessionTracker.logEvent("minicashier_ifastpay_close", null);

        String note = "确认放弃购买商品？";
        if (comeType != 0) {
            note = "是否确定放弃支付方式?";
        }
        new CommonDialog.Builder(MiniPayHubActivity.this).setMessage(note).setTitle("提  示")
                .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        // Only comeType 0 cancels the whole flow, reporting result code 2 to
                        // SDKMain. Any other origin goes back to PayHubActivity.
                        if (comeType == 0) {
                            SessionTracker.logEvent("cashier_cancel", null);
                            //删除所有页面
                            finishFullPyaHub();
                            // 回调onPayresult和其他信息
                            SDKMain.getInstance().onPayResult(2, "",
                                    "用户取消");
                        } else { // 否则，直接回到全量收银台

                            Intent intent = new Intent();
                            intent.setClass(MiniPayHubActivity.this, PayHubActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }).setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on each change that leaves exactly six characters. Deleting one and retyping it
        // submits again.
        if (s.length() == 6) {
            // 关闭键盘
            closedSoftKeyBoard();
            // The password is captured before the delayed clear, so wiping the field 500 ms later
            // does not affect this submission. The clear itself arrives here with length 0 and
            // submits nothing.
            String payPassword = passwordEditText.getText() == null ? "" : passwordEditText.getText().toString();

            clearHandler.sendEmptyMessageDelayed(1, 500);

            //支付事件埋点
            if (isCharge) {
                SessionTracker.logEvent("recharge_ifastpay_input", null);
            } else {
                SessionTracker.logEvent("minicashier_ifastpay_input", null);
            }

            int chargeValue = isCharge ? payValue : SDKMain.getInstance().getFinalPay(payType);
            // This path compares against getmPayTypeMin, while onPayClicked uses
            // payType.Minpayfee.
            int minValue = SDKMain.getInstance().getmPayTypeMin();
            //判断是否小额，小额则不允许使用银行卡支付
            boolean isLess = false;
            if (chargeValue < minValue) {
                isLess = true;
            }

            if (isLess) {

                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("提  示");
                builder.setMessage("支付金额小于银行卡最低支付限额，无法支付");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 自定义按钮触发的具体操作
                        finishFullPyaHub();
                        SDKMain.getInstance().onPayResult(3, "", "");
                    }
                });
                builder.show();
            } else {
                // The password is passed through AesKeyCryptor.encodePwd before it reaches the
                // order bean.
                submitPay(AesKeyCryptor.encodePwd(payPassword));
            }

        }
    }

    /**
     * @param pass    加密密码
     */
    private void submitPay(String pass) {
        ArrayList<Paytype_Schema> list = null;
        // The charge list comes from getChargeType and is cast to ArrayList; the pay list comes
        // from getmFilterPayType.
        if (isCharge) {
            list = (ArrayList<Paytype_Schema>) SDKMain.getInstance().getChargeType();
        } else {
            list = SDKMain.getInstance().getmFilterPayType();
        }

        // Only the first PAY_ACCOUNT_FASTPAY entry is used, and the method returns after starting
        // it. If no such entry exists, nothing is submitted.
        for (Paytype_Schema type : list) {
            if (type.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY) {
                // This copies the same getmCurrPayType index that showBankCardInfo reads, so the
                // order names the card shown in the row. A negative value is copied unclamped
                // here.
                type.fastPayIndex = SDKMain.getInstance().getmCurrPayType().fastPayIndex;
                OrderBean bean = null;
                //分发充值或支付逻辑
                if (isCharge) {
                    bean = SDKMain.getInstance().buildChargeInfo(type, payValue);
                } else {
                    bean = SDKMain.getInstance().bulidPayInfo(type);
                }

                // An empty or null pass skips setPayPwd, which is the button path through
                // onPayClicked.
                if (!TextUtils.isEmpty(pass))
                    bean.setPayPwd(pass);
                if (isCharge) {
                    SDKMain.getInstance().startCharge(bean, this);
                } else {
                    SDKMain.getInstance().startPay(bean, this);
                }
                return;
            }
        }
    }

    /**
     * 清空密码输入框的消息处理
     */
    final class ClearPasswordHandler extends Handler {
        public ClearPasswordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Any message clears the field; the only sender is the what=1 message posted in
            // onTextChanged.
            passwordEditText.setText("");
        }

    }
}
