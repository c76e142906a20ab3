/*
 * Checkout screen for paying, or topping up in charge mode, from the virtual account balance.
 * initData rebuilds the screen from the launching Intent, the Cashier lookup and SDKMain: price,
 * item name, title action, and whether a password is needed. It runs on create and again on every
 * resume. A payment starts in submitPay, either from the submit button with no password or once
 * six password characters are typed, encrypted. After a pay error, password entry is forced for
 * the retry. The title action and the back confirmation either cancel the purchase or return to
 * PayHubActivity, depending on how the screen was opened.
 */
package com.fentenix.ui.activity.fentenix;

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
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.SessionTracker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 爱贝币支付界面
 */
public class FenteNixHubActivity extends PayBaseActivity implements TextWatcher,
		View.OnClickListener {
	private static final String className = FenteNixHubActivity.class.getName();
	
	LinearLayout titleLeftLayout;//左标题容器
	LinearLayout titleRightLayout;//右标题容器
	ImageView backImage;//返回图片
	ImageView rightImage;//右图片按钮
	TextView titleText;//主标题
	TextView rightText;//右文字按钮
	PasswordEditText passwordInput;//密码输入框
	Button submitButton;//提交按钮
	TextView priceText;//价格
	TextView waresNameText;//名称
	TextView passwordTip;//密码提醒
	LinearLayout submitLayout;
	int unusedIndex = 0;//未用
	/**
	 * Value 1 shows a close icon in the title bar. In onBackPressed, 0 cancels the purchase and
	 * any other value returns to the pay hub.
	 */
	int comeType = 0;//进入方式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this,"ipay_ui_pay_hub_fentenix_layout"));
		// isCharge selects a top-up instead of a purchase, and payValue is the amount passed to
		// buildChargeInfo.
		isCharge = getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		payValue = getIntent().getIntExtra("PAY_TYPE_VALUE_MARK", 0);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Price, title action and password mode are rebuilt from the Intent each time the screen
		// comes back to the foreground.
		initData();
	}

	private void initView() {
		titleLeftLayout = (LinearLayout) findViewById(ResourceIds
				.getIdRes(this, "ll_left_title_bar"));
		backImage = (ImageView) findViewById(ResourceIds.getIdRes(this,
				"iv_left_button_back"));
		titleText = (TextView) findViewById(ResourceIds.getIdRes(this,
				"tv_left_title_master"));
		titleRightLayout = (LinearLayout) findViewById(ResourceIds.getIdRes(
				this, "ll_right_title_bar"));
		rightImage = (ImageView) findViewById(ResourceIds.getIdRes(this,
				"iv_right_button_aipay"));
		rightText = (TextView) findViewById(ResourceIds.getIdRes(this,
				"tv_right_button_aipay"));
		priceText = (TextView) findViewById(ResourceIds.getIdRes(this,
				"tv_wares_price_aipay"));
		waresNameText = (TextView) findViewById(ResourceIds.getIdRes(this,
				"tv_wares_name_aipay"));
		submitLayout = (LinearLayout) findViewById(ResourceIds.getIdRes(this,
				"ll_submit"));
		passwordInput = (PasswordEditText) findViewById(ResourceIds.getIdRes(
				this, "myEditText"));
		submitButton = (Button) findViewById(ResourceIds.getIdRes(this,
				"button_submit"));
		passwordTip = (TextView) findViewById(ResourceIds.getIdRes(this,
				"tv_password_tip"));

		titleRightLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordInput.addTextChangedListener(this);
	}

	@Override
	protected void initData() {// 初始化信息
		titleText.setText("爱贝币收银台");
		DecimalFormat df = new DecimalFormat("0.00");
		
		Paytype_Schema paytype = (Paytype_Schema) getIntent().getSerializableExtra(
				"PAY_TYPE_SCHEMA_MARK");
		int paytypeId = getIntent().getIntExtra("PAY_TYPE_MARK", 0);
		isCharge = getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		payValue = getIntent().getIntExtra("PAY_TYPE_VALUE_MARK", 0);
		
		// A schema passed directly in the Intent takes priority. Otherwise the integer id, default
		// 0, is resolved through Cashier from the charge list or the pay list, depending on
		// isCharge.
		if (paytype == null) {
			if(isCharge) {
				paytype = Cashier.instance().getChargeType(paytypeId);
			} else {
				paytype = Cashier.instance().getPayType(paytypeId);
			}
		}
		payType = paytype;

		// With no schema, the parameterless getFinalPay is used instead.
		int finalPrice = payType != null ? SDKMain.getInstance().getFinalPay(payType) : SDKMain.getInstance().getFinalPay();
		
		BigDecimal payPrice = new BigDecimal(finalPrice);
		BigDecimal yunPrice = new BigDecimal(100);
		// finalPrice is in hundredths: 1234 divides to 12.34 and the label reads 12.34元. Dividing
		// an integer by 100 always terminates, so the BigDecimal division cannot fail for lack of
		// a rounding mode.
		String typePrice = df.format(payPrice.divide(yunPrice).doubleValue());

		SpannableString spanStr = new SpannableString(typePrice + "元");

		// The 14 dip size and the black colour cover only the trailing 元, because the spans run
		// from the end of the number to the end of the string.
		spanStr.setSpan(
				new AbsoluteSizeSpan(14, true),
				typePrice.length(),
				spanStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanStr.setSpan(new ForegroundColorSpan(Color.BLACK),
				typePrice.length(), spanStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText.setText(spanStr);

		String productDesc = SDKMain.getInstance().getWaresName();
		waresNameText.setText(productDesc);

		comeType = getIntent().getIntExtra("COME_TYPE", 0);
		if(comeType == 1){
			rightText.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(ResourceIds.getDrawableRes(this,"ipay_dialog_close"));
		}else{
			rightText.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
			rightText.setText("其他支付方式");
		}
		submitLayout.setVisibility(View.VISIBLE);

		// Password mode hides the tip and returns early, before the submit button's label is set.
		if (payType != null) {// 密码输入
			if (payType.reqPayPwd == 1
					|| ViewInfoCache.getInstance().isNeedPayPwd()) {
				passwordTip.setVisibility(View.GONE);
				showPasswordInput();
				return;
			}
		}
		
		String userStatus = SDKMain.getInstance().getUserStatus();
		if(userStatus.equals("T")){
			passwordTip.setVisibility(View.VISIBLE);
		}else {
			passwordTip.setVisibility(View.GONE);
		}
		
		submitButton.setText("确认支付");
	}

	/**
	 * Any message it receives clears the password field, so the typed characters are wiped after a
	 * submission.
	 */
	final class UiHandler extends Handler {
		public UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			passwordInput.setText("");
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity, normally the main thread, so
	 * the clear runs on the UI thread.
	 */
	private UiHandler clearHandler = new UiHandler(Looper.myLooper());

	private Paytype_Schema payType;
	private boolean isCharge;

	private int payValue;

	@Override
	protected final void onPayError(String msg) {
		if (payType != null) {
			// Marking the schema as needing a password makes the following initData switch to
			// password entry, so a retry after a pay failure goes through the password.
			payType.reqPayPwd = 1;
		}
		initData();
		showPasswordInput();
		ErrorWrapper.init(this).onWrapper(350, msg);
	}

	@Override
	protected final void onBindError(String msg) {
		passwordInput.setText("");
		ErrorWrapper.init(this).onWrapper(351, msg);
	}

	/**
	 * 显示密码输入框
	 */
	private void showPasswordInput() {
		passwordInput.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.GONE);
		// The keyboard is raised only when DeviceUtil reports input state 1; otherwise the field
		// is shown without focus.
		if (DeviceUtil.getInputState(this) == 1) {
			passwordInput.requestFocus();
			showSoftKeyBoard(passwordInput);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name at run time, so they are compared one by one rather than used
		// as switch cases.
		if (id== ResourceIds.getIdRes(this, "ll_right_title_bar")) {
			SessionTracker.logEvent("minicashier_ipay_others",null);
			Intent intent = new Intent();
			intent.setClass(this, PayHubActivity.class);
			startActivity(intent);
			finish();
		}  else if (id== ResourceIds.getIdRes(this,"button_submit")) {
			SessionTracker.logEvent("minicashier_ipay_clickpay", null);
			submitPay("");
		}
	}

	@Override
	public void onBackPressed() {
		SessionTracker.logEvent("minicashier_ipay_close", null);
		String msg = "";
		if(comeType == 0){
			msg = "确认放弃购买商品？";
		}else{
			msg = "是否确定放弃支付方式?";
		}
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessageCenter(true);
		builder.setMessage(msg).setTitle("提  示").setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
						dialog.cancel();
						
						// With comeType 0, the hub screens are closed and SDKMain receives result
						// 2 with the message 用户取消. Otherwise the user goes back to choose another
						// payment method.
						if(comeType == 0){
							SessionTracker.logEvent("cashier_cancel",null);
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(
									2, "", "用户取消");
						}else{
							Intent intent = new Intent();
							intent.setClass(FenteNixHubActivity.this, PayHubActivity.class);
							startActivity(intent);
							finish();
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
								dialog.cancel();
							}
						}).show();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Submission fires as soon as the text is exactly six characters long. Clearing the field
		// 500 ms later sets its length to 0, so the clear does not submit again.
		if (s.length() == 6) {
			closedSoftKeyBoard();
			Editable pwdTxt = passwordInput.getText();
			String passwd = (pwdTxt != null ? pwdTxt.toString() : "");
			
			clearHandler.sendEmptyMessageDelayed((1), 500);
			SessionTracker.logEvent("minicashier_ipay_input", null);
			submitPay(AesKeyCryptor.encodePwd(passwd));
		}
	}

	/**
	 * Only the first filtered pay type whose PayType is PAY_ACCOUNT_ViRTUAL is used, and the break
	 * ends the loop. If none is present, nothing is submitted.
	 */
	private void submitPay(String passwd) {
		ArrayList<Paytype_Schema> payTypes = SDKMain.getInstance().getmFilterPayType();
		for (Paytype_Schema item: payTypes) {
			if(item.PayType != Paytype_Schema.PAY_ACCOUNT_ViRTUAL){
				continue;
			}
			
			OrderBean order = null;
			if (isCharge) {
				// A top-up order carries the payValue amount from the Intent, while a purchase
				// order is built from the pay type alone.
				order = SDKMain.getInstance().buildChargeInfo(item, payValue);
			} else {
				order = SDKMain.getInstance().bulidPayInfo(item);
			}
			
			// An empty passwd, as sent by the submit button, leaves the order without a password.
			if (!TextUtils.isEmpty(passwd)) {
				order.setPayPwd(passwd);
			}
			
			if (isCharge) {
				SDKMain.getInstance().startCharge(order, this);
			} else {
				SDKMain.getInstance().startPay(order, this);
			}
			break;
		}
	}
}
