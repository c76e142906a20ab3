/*
 * Collects the extra card-holder details that a server page asks for, checks them, submits them
 * for a one-click payment and reacts to the server's reply. onCreate reads a PageResponse from the
 * launching intent: its elementNames decide which CollectView inputs are built, and its elements
 * are shown read-only by showCardInfo. Every input's TextWatcher calls updateNextButtonState,
 * which enables the next button only while each built field passes a quick check. The button runs
 * SubmitElemnts, which repeats stricter checks, RSA-encrypts the password fields and posts the
 * elements through OneClickPayHelper. Replies arrive on MessageHandler on the main looper, which
 * picks a branch by msg.arg1 to open the verification screen, go back to card-number entry, show a
 * dialog or end the payment with a callback.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.http.OneClickPayHelper;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.protocol.element.PageElement;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.fastpay.model.BankCardInfo;
import com.fentenix.fastpay.model.PayState;
import com.fentenix.fastpay.view.CollectView;
import com.fentenix.fastpay.view.ShowView;
import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.RSAHelper;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入证件界面
 */
@SuppressLint("NewApi")
public class InputBankCarMoreInfoActivity extends BaseActivity implements
		View.OnClickListener {
	final static String TAG = InputBankCarMoreInfoActivity.class.getSimpleName();

	/**
	 * Set to this activity in onCreate and used when building CollectViews and resolving
	 * resources.
	 */
	Context context;
	
	/**
	 * Each CollectView below is created only when fieldNames contains its key and stays null
	 * otherwise, which is why SubmitElemnts null-checks them before reading.
	 */
	CollectView userNameView;									//姓名
	
	CollectView cdtNumView;										//身份证
		
	CollectView cvv2View;										//CVV2	
	
	CollectView expiryView;										//有效期										

	CollectView ybCardPwdView;									//银行取款密码	
	
	CollectView cardPwdView;									//银行卡密码

	CollectView  phoneView;										//手机号码

	/**
	 * Disabled in onCreate and switched on or off only by updateNextButtonState.
	 */
	Button nextButton;											//下一步

	/**
	 * Holds the input row of every requested field except the phone number, which goes into
	 * phoneLayout.
	 */
	private LinearLayout collectLayout;

	/**
	 * Receives one read-only ShowView per element of cardInfos.
	 */
	private LinearLayout showLayout;

	private LinearLayout phoneLayout;

	/**
	 * Hidden together with phoneLayout when no PhoneNum field is requested.
	 */
	private LinearLayout phoneMasterLayout;

	/**
	 * Tip text inside the YBCardPwd row, assigned only when that field exists; its touch and focus
	 * listeners show or hide it.
	 */
	private TextView tipView;

	private TitleBarManageOneClick titleBar;

	private RelativeLayout backLayout;

	/**
	 * Starts empty and is replaced in parseIntent by the response's elementNames; contains()
	 * checks on it decide which fields are built, checked and submitted.
	 */
	ArrayList fieldNames = new ArrayList();
	
	/**
	 * Replaced by the response's elements in parseIntent; showCardInfo renders them, and a null
	 * array shows nothing.
	 */
	private PageElement[] cardInfos = new PageElement[1];

	/**
	 * Intent extra key under which the serialized PageResponse is read in parseIntent.
	 */
	public static final String EXTRA_KEY_CARDINFO = "cardinfo";

	/**
	 * Boolean intent extra; when true, onCreate sets payInProgress so the title-bar back button
	 * cancels the whole payment instead of closing only this screen.
	 */
	public static final String EXTRA_KEY_ROOT_ACTIVITY = "rootActivity";

	/**
	 * Set by SubmitElemnts from the YBCardPwd input just before it is encrypted.
	 */
	private String ybCardPwd;

	/**
	 * Key text handed to RSAHelper.encryptByPublicKey for both password fields; the instance
	 * initializer below assigns it before any method of the activity runs.
	 */
	private volatile String publicKey = null;
	{
		publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs9FrLDMw/acHx5RD8vPjRUp7F/gnmaKIEcq8wHQZCC01QrpDnyXmqktOxkqVYLUpPT3BZNy6mOfc53XYGuin+hwOk6a9fU9zrNVN8zXlO/V/50+oWsPU+J8EQ6bVkHUgWZlg5GPcLwNvKAd7WElC8ZTf0tQhFzI5raajcOGrBwQIDAQAB";
	}

	/**
	 * Shows the agreement text whose clickable part opens CommonWebActivity.
	 */
	private TextView agreementView;

	/**
	 * Bound to the main looper, so replies posted by OneClickPayHelper are handled on the UI
	 * thread, where dialogs and activity starts can run.
	 */
	private MessageHandler handler = new MessageHandler(Looper.getMainLooper());

	/**
	 * Last year picked in the date dialog, null until a date is chosen; SubmitElemnts builds the
	 * expiry value from it and month, not from the displayed text.
	 */
	String year;
	String month;

	/**
	 * Checks each requested field in a fixed order and stops at the first failure, marking that
	 * input selected and showing a toast; only when all pass does it build the elements and submit
	 * them.
	 */
	public void SubmitElemnts() {
		if(fieldNames.contains("UserName")){
			// Spaces are removed first, so "张 三" becomes "张三", which has length 2 and passes when
			// both characters are ideographs.
			String userName = userNameView.getEditTextInput().getText()
				.toString().replaceAll(" ", "");
			if (userName.length() < 2
				|| !isChineseName(userName)) {
				userNameView.getEditTextInput().setSelected(true);
				showToast("姓名不合法");
				return;
			}
		}
		
		if (fieldNames.contains("CDTNum")) {
			
			// Accepts 15 or 18 characters: 14 or 17 digits followed by a digit or x/X. For
			// example, 17 digits plus "X" passes, while 16 digits plus "X" fails.
			if (!cdtNumView.getEditTextInput().getText().toString().trim()
					.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")
					) {
				cdtNumView.getEditTextInput().setSelected(true);
				showToast("身份证不合法");
				return;
			}
		}
		if(fieldNames.contains("CVN2")){
			// The input filter already caps the field at 3 characters, so this catches shorter
			// entries such as "12".
			if (cvv2View.getEditTextInput().getText().toString().trim().length() != 3) {
				cvv2View.getEditTextInput().setSelected(true);
				showToast("CVV2不合法");
				return;
			}
		}
		
		if(fieldNames.contains("TimeAvailable")){
			// The field cannot take focus and its text is set only in showDateDialog's listener,
			// so a non-empty value means year and month were assigned there.
			String availabel = expiryView.getEditTextInput().getText().toString().trim();
			if (TextUtils.isEmpty(availabel)) {
				expiryView.getEditTextInput().setSelected(true);
				showToast("有效期不合法");
				return;
			}
		}
		
		if(fieldNames.contains("YBCardPwd")){
			if (TextUtils.isEmpty(ybCardPwdView.getEditTextInput().getText().toString().trim())) {
				ybCardPwdView.getEditTextInput().setSelected(true);
				showToast("密码不合法");
				return;
			}
		}
		
		if(fieldNames.contains("CardPwd")){
			if (TextUtils.isEmpty(cardPwdView.getEditTextInput().getText().toString().trim())) {
				cardPwdView.getEditTextInput().setSelected(true);
				showToast("密码不合法");
				return;
			}
		}
		
		if(fieldNames.contains("PhoneNum")){
			// Checks run in the order empty, first digit, length, and each failure requests focus.
			// substring(0, 1) is reached only for non-empty text because the empty case comes
			// first. "23800000000" is cleared for its first digit, and "1380000" fails on length
			// 7.
			boolean valid = true;
			String phone = phoneView.getEditTextInput().getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				valid = false;
				showToast("手机号码不能为空");
				phoneView.getEditTextInput().requestFocus();
			} else if (!phone.substring(0, 1).equalsIgnoreCase("1")) {
				valid = false;
				showToast("请输入合法的手机号码");
				phoneView.getEditTextInput().setText("");
				phoneView.getEditTextInput().requestFocus();
			} else if (!(phone.length() == 11)) {
				valid = false;
				showToast("手机号码长度必须为11位");
				phoneView.getEditTextInput().requestFocus();
			}
			if (!valid) {
				phoneView.getEditTextInput().setSelected(true);
				return;
			}
		}
		

		// Page id sent with the submission; the elements below follow this fixed order, not the
		// order of fieldNames.
		String pageId = "cardinfo";
		List<PageElement> pageElements = new ArrayList<PageElement>();
		// isRequired comes from the markRequired call in onCreate, so every built view is
		// included.
		if (cdtNumView != null && cdtNumView.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			element.name = cdtNumView.getCollectEntity().getKey();
			element.value = cdtNumView.getEditTextInput().getText().toString();
			pageElements.add(element);
		}
		if (userNameView != null && userNameView.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			element.name = userNameView.getCollectEntity().getKey();
			element.value = userNameView.getEditTextInput().getText().toString();
			pageElements.add(element);
		}
		if (ybCardPwdView != null && ybCardPwdView.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			element.name = ybCardPwdView.getCollectEntity().getKey();
			// The password is RSA-encrypted with publicKey. If encryption throws, the exception is
			// printed and the element is still added with whatever value it already had.
			try {
				ybCardPwd = ybCardPwdView.getEditTextInput().getText().toString();
				element.value = RSAHelper.encryptByPublicKey(ybCardPwd, publicKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pageElements.add(element);
		}
		
		if (cardPwdView != null && cardPwdView.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			element.name = cardPwdView.getCollectEntity().getKey();
			String pass = cardPwdView.getEditTextInput().getText().toString();
			try {
				// Same encryption path as the withdrawal password, and the element is added even
				// if encryption throws.
				element.value = RSAHelper.encryptByPublicKey(pass, publicKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pageElements.add(element);
		}
		if (cvv2View != null && cvv2View.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			element.name = cvv2View.getCollectEntity().getKey();
			element.value = cvv2View.getEditTextInput().getText().toString();
			pageElements.add(element);
		}
		if (expiryView != null && expiryView.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			// For a year of "2027" and a month of "08", the value below becomes "2708"; year must
			// hold at least two characters.
			element.name = expiryView.getCollectEntity().getKey();
			//年份去掉前两位后拼接月份
			element.value = year.substring(2) + month;

			pageElements.add(element);
		}
		
		if (phoneView != null && phoneView.getCollectEntity().isRequired()){
			PageElement element = new PageElement();
			element.name = phoneView.getCollectEntity().getKey();
			element.value = phoneView.getEditTextInput().getText().toString();
			pageElements.add(element);
		}

		// Copies the list into an array because submitOneClickPay takes PageElement[].
		PageElement[] elements = new PageElement[pageElements.size()];
		for (int i = 0; i < pageElements.size(); i++) {
			elements[i] = pageElements.get(i);
		}
		// The reply is posted to handler, so MessageHandler decides what happens next; the event
		// is logged right after the call returns.
		OneClickPayHelper.submitOneClickPay(InputBankCarMoreInfoActivity.this, pageId, elements, handler);
		
		SessionTracker.logEvent("010103", null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: layouts are found before parseIntent, and parseIntent runs before
		// the field blocks because they test fieldNames.
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutRes(InputBankCarMoreInfoActivity.this, "ipay_oneclickpay_layout_input_card_info"));
		this.context = this;

		//标题栏
		View titleView = this.findViewById(ResourceIds.getIdRes(this, "ipay_oneclick_title_bar"));
		titleBar = new TitleBarManageOneClick(this, titleView);
		titleBar.setMasterTitle("填写银行卡信息");
		titleBar.setSubTitle(ResourceIds.getString(this, "ipay_oneclick_bank_common_sub_title"));
		titleBar.setRightImageView(-1, View.GONE);
		backLayout = (RelativeLayout) titleView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputBankCarMoreInfoActivity.this.onClick(v);
			}
		});

		agreementView = (TextView) this.findViewById(ResourceIds.getIdRes(InputBankCarMoreInfoActivity.this, "tv_User_agreement"));
		// The span starts at index 2, so it covers "《用户协议》" after "同意"; for this 8-character text
		// it spans 2 to 8.
		String diaplayText = "同意《用户协议》";
		SpannableString sp = new SpannableString(diaplayText);
		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(InputBankCarMoreInfoActivity.this, CommonWebActivity.class);
				intent.putExtra("title", CommonWebActivity.USER_AGREEMENT);
				intent.putExtra("key", PayConfigHelper.getInstance().getAgreeUrl());
				startActivity(intent);
			}
		}, 2, diaplayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementView.setHighlightColor(0x000000); // 点击时消除背景颜色
		agreementView.append(sp);
		agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		
		nextButton = (Button) this.findViewById(ResourceIds.getIdRes(this, "nextStepButton"));
		// Starts disabled until every requested field passes updateNextButtonState.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SubmitElemnts();
			}

		});

		showLayout = (LinearLayout) this.findViewById(ResourceIds.getIdRes(this, "show_layout"));

		collectLayout = (LinearLayout) this.findViewById(ResourceIds.getIdRes(this, "collect_layout"));
		phoneLayout = (LinearLayout) this.findViewById(ResourceIds.getIdRes(this, "phone_layout"));
		
		phoneMasterLayout = (LinearLayout) this.findViewById(ResourceIds.getIdRes(this, "layout_phone_master"));
		// Fills fieldNames and cardInfos, which everything below depends on.
		parseIntent();

		// payInProgress is an inherited field; onClick reads it to choose between cancelling the
		// payment and closing the screen.
		if (getIntent().getBooleanExtra(EXTRA_KEY_ROOT_ACTIVITY, false)) {
			payInProgress = true;
		} else {
			payInProgress = false;
		}

		// Each block builds a required PayState, wraps it in a CollectView whose TextWatcher
		// re-runs updateNextButtonState after every edit, sets input limits and adds the view; the
		// block order is the on-screen order.
		if (fieldNames.contains("UserName")) {
			PayState state = new PayState();
			state.setKey("UserName");
			state.markRequired();
			state.setLabel("姓名");
			state.setHint("持卡人姓名");
			state.setShowTip(false);
			userNameView = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			// Caps the name at 10 characters; the minimum of 2 is checked on submit.
			userNameView.getEditTextInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			collectLayout.addView(userNameView);

		}
		if (fieldNames.contains("CDTNum")) {
			PayState state = new PayState();
			state.setKey("CDTNum");
			state.markRequired();
			state.setLabel("身份证");
			state.setHint("持卡人身份证号");
			state.setShowTip(false);
			cdtNumView = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			// Only digits and x/X can be typed, with a phone-class keyboard; the 18-character
			// filter below matches the longest accepted ID form.
			cdtNumView.getEditTextInput().setKeyListener(
				new NumberKeyListener() {

					@Override
					protected char[] getAcceptedChars() {
						return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
								'x', 'X' };
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_PHONE;
					}
				});

			cdtNumView.getEditTextInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			collectLayout.addView(cdtNumView);

		}
		if(fieldNames.contains("CVN2")){
			PayState state = new PayState();
			state.markRequired();
			state.setKey("CVN2");
			state.setLabel("安全码");
			state.setHint("信用卡后面的三位数字");
			state.setShowTip(false);

			cvv2View = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			cvv2View.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER);
			cvv2View.getEditTextInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
			// The row's clear icon is reused as a help button that opens the CVV2 tip dialog.
			cvv2View.getImageViewClear().setVisibility(View.VISIBLE);
			cvv2View.getImageViewClear().setImageResource(ResourceIds.getDrawableRes(context, "ipay_oneclick_doubt_bg"));
			cvv2View.getImageViewClear().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTipDialog("安全码", null, "ipay_oneclick_cvn2");
				}
			});
		
			collectLayout.addView(cvv2View);
		}
		
		if(fieldNames.contains("TimeAvailable")){
			PayState state = new PayState();
			state.setKey("TimeAvailable");
			state.markRequired();
			state.setLabel("有效期");
			state.setHint("月份/年份");
			state.setShowTip(true);
			state.setTip("身份信息安全加密，保证信息不外泄");

			expiryView = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			expiryView.getImageViewClear().setVisibility(View.VISIBLE);
			expiryView.getImageViewClear().setImageResource(ResourceIds.getDrawableRes(context, "ipay_oneclick_doubt_bg"));
			expiryView.getImageViewClear().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTipDialog("有效期", null, "ipay_oneclick_time");
				}
			});
			// Not focusable, so a tap opens the date dialog instead of the keyboard, and the text
			// can only come from that dialog.
			expiryView.getEditTextInput().setFocusable(false);
			expiryView.getEditTextInput().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDateDialog();
				}
			});
			collectLayout.addView(expiryView);
		}
		if(fieldNames.contains("YBCardPwd")){
			PayState state = new PayState();
			state.setKey("YBCardPwd");
			state.markRequired();
			state.setLabel("密码");
			state.setHint("银行卡取款密码");
			state.setShowTip(false);

			ybCardPwdView = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			ybCardPwdView.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// Shows the tip on touch; returning false lets the EditText still handle the touch as
			// usual.
			ybCardPwdView.getEditTextInput().setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tipView.setVisibility(View.VISIBLE);
					return false;
				}
			});
			
			// Shows the tip while the field has focus and hides it when focus leaves.
			ybCardPwdView.getEditTextInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						tipView.setVisibility(View.VISIBLE);
					} else {
						tipView.setVisibility(View.GONE);
					}
				}
			});
			
			// tipView is assigned after the listeners are set, which works because they only read
			// it later, when an event arrives.
			tipView = (TextView) ybCardPwdView.findViewById(ResourceIds.getIdRes(this, "tv_tip_value"));
			tipView.setVisibility(View.VISIBLE);
			tipView.setHint("高强度数据加密，保护用户隐私");
			
			collectLayout.addView(ybCardPwdView);
		}
		
		if(fieldNames.contains("CardPwd")){
			PayState state = new PayState();
			state.setKey("CardPwd");
			state.markRequired();
			state.setLabel("密码");
			state.setHint("银行卡取款密码");
			state.setShowTip(false);

			cardPwdView = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			// Numeric password input of up to 6 characters; the key listener also rejects anything
			// but digits.
			cardPwdView.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			cardPwdView.getEditTextInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			cardPwdView.getEditTextInput().setKeyListener(new NumberKeyListener() {

				@Override
				protected char[] getAcceptedChars() {
					return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
				}
			});
			// Unlike tipView, this tip stays visible and has no focus handling.
			TextView cardPwdTip = (TextView) cardPwdView.findViewById(ResourceIds.getIdRes(this, "tv_tip_value"));
			cardPwdTip.setVisibility(View.VISIBLE);
			cardPwdTip.setHint("高强度数据加密，保护用户隐私");
			collectLayout.addView(cardPwdView);
		}
		if(fieldNames.contains("PhoneNum")){
			PayState state = new PayState();
			state.setKey("PhoneNum");
			state.markRequired();
			state.setLabel("手机号");
			state.setHint("银行预留的手机号");
			state.setShowTip(false);

			phoneView = new CollectView(context, state, new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateNextButtonState();
				}
			});
			phoneView.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER);
			phoneView.getEditTextInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			phoneView.getImageViewClear().setVisibility(View.VISIBLE);
			phoneView.getImageViewClear().setImageResource(ResourceIds.getDrawableRes(context, "ipay_oneclick_doubt_bg"));
			phoneView.getImageViewClear().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTipDialog("手机号", "请输入银行预留的手机号，以接收动态验证码。", "ipay_oneclick_phone");
				}
			});
			// The phone row sits in its own layout; when no PhoneNum is requested, both phone
			// layouts are hidden instead.
			phoneLayout.addView(phoneView);
		}else{
			phoneLayout.setVisibility(View.GONE);
			phoneMasterLayout.setVisibility(View.GONE);
		}
		// Runs last, after the inputs are built, and adds the read-only card details to
		// showLayout.
		showCardInfo();
	}


	/**
	 * Casts the serialized extra to PageResponse; when the extra is absent, response is null and
	 * reading elementNames throws.
	 */
	private void parseIntent() {
		PageResponse response = (PageResponse) getIntent().getSerializableExtra(EXTRA_KEY_CARDINFO);
		fieldNames = response.elementNames;
		cardInfos  = response.elements;
	}


	/**
	 * Only the title-bar back layout is routed here. With payInProgress set, it ends the payment
	 * with finishOneKeyPay, reports onPayCancel and logs; otherwise it closes only this screen.
	 * Any other view just finishes.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceIds.getIdRes(this, "title_bar_layout_back")){
			SessionTracker.logEvent("010104", null);
			
			if(payInProgress) {
				finishOneKeyPay();
				OneClickPayHelper.callback.onPayCancel();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", "-9");
				SessionTracker.logEvent("100", params);
				
				
			} else {
				this.finish();
			}
		}else{
			finish();
		}
	}

	/**
	 * Maps known element names to display labels; an unknown name gets an empty label but its
	 * value is still shown, e.g. "CardType" is shown as "银行卡类型".
	 */
	private void showCardInfo() {
		if (cardInfos != null) {
			for (PageElement element : cardInfos) {
				BankCardInfo info = new BankCardInfo();
				info.init();
				String name = element.name;
				if (name.equals("CardNum")) {
					name = "银行卡号";
				} else if (name.equals("CardType")) {
					name = "银行卡类型";
				} else if (name.equals("PhoneNum")) {
					name = "银行卡预留手机号";
				} else if (name.equals("CDTNum")) {
					name = "证件号码";
				} else if (name.equals("UserName")) {
					name = "持卡人姓名";
				} else {
					name = "";
				}
				info.setLabel(name);
				info.setValue(element.value);
				showLayout.addView(new ShowView(context, info));
			}
		}
	}


	/**
	 * Picks a branch by msg.arg1; msg.obj is cast to PageResponse for 20210 and 20212 and to
	 * String for 20211, 20411, 20413 and the fallback branch.
	 */
	final class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(final Message msg) {
			// A non-empty pageId forwards the response to VerificationCodeActivity under "verify";
			// an empty one queries the payment result with this same handler, so that reply comes
			// back here.
			if (msg.arg1 == 20210) {
				Intent intent = new Intent();
				PageResponse verfy = (PageResponse) msg.obj;
				if (!TextUtils.isEmpty(verfy.pageId)) {
					/**
					 * 跳转到验证界面
					 */
					intent.putExtra("verify", verfy);
					intent.setClass(InputBankCarMoreInfoActivity.this, VerificationCodeActivity.class);
					InputBankCarMoreInfoActivity.this.startActivity(intent);
				} else {
					OneClickPayHelper.queryPayResult(InputBankCarMoreInfoActivity.this, this);
					
				}

			} else if (msg.arg1 == 20212) {
				// A pageId of "cardno" returns to card-number entry with CLEAR_TOP and a toast;
				// "exit" shows a dialog that ends the payment on confirm and logs; any other
				// pageId only shows the error message. The inner isEmpty checks repeat the outer
				// one.
				final PageResponse check = (PageResponse) msg.obj;
				if (!TextUtils.isEmpty(check.pageId)) {
					if (!TextUtils.isEmpty(check.pageId) && check.pageId.equalsIgnoreCase("cardno")) {
						Intent intent = new Intent(InputBankCarMoreInfoActivity.this, InputBankCarNoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						InputBankCarMoreInfoActivity.this.startActivity(intent);
						Toast.makeText(InputBankCarMoreInfoActivity.this, 
								check.getConfig().errMsg, Toast.LENGTH_LONG).show();
					} else if(!TextUtils.isEmpty(check.pageId) && check.pageId.equalsIgnoreCase("exit")){
						final CommonDialog.Builder dialog = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage(check.getConfig().errMsg);
						dialog.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which){
								dialog.dismiss();
								finishOneKeyPay();
								OneClickPayHelper.callback.onPayCancel();
							}
						});
						dialog.show();
						dialog.setPositiveButton_bg(InputBankCarMoreInfoActivity.this,
			        			"ipay_ui_confirm_disable");
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("msg", "-97");
						params.put("code", check.getConfig().retCode+"");
						SessionTracker.logEvent("98", params);
					}else{
						Toast.makeText(InputBankCarMoreInfoActivity.this, 
								check.getConfig().errMsg, Toast.LENGTH_LONG).show();
					}
				} else {
					// retCode from 0 to 5 inclusive shows a dialog that ends the flow without a
					// callback; for example, 3 takes this path while 6 or -1 shows an alert and
					// logs the code.
					if (check.getConfig().retCode >= 0 && check.getConfig().retCode <= 5) {
						final CommonDialog.Builder dialog = new CommonDialog.
								Builder(InputBankCarMoreInfoActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage(check.getConfig().errMsg);
						dialog.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which){
								dialog.dismiss();
								finishOneKeyPay();
							}
						});
						dialog.show();
						dialog.setPositiveButton_bg(InputBankCarMoreInfoActivity.this,
			        			"ipay_ui_confirm_disable");
					} else {
						OneClickPayHelper.showAlert(InputBankCarMoreInfoActivity.this,check.getConfig().errMsg);
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("msg", "-97");
						params.put("code", check.getConfig().retCode+"");
						SessionTracker.logEvent("98", params);
					}
				}

			} else if (msg.arg1 == 20410) {
				// Ends the payment, reports success to the callback and logs the result.
				finishOneKeyPay();
				OneClickPayHelper.callback.onPaySuccess();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", "0");
				SessionTracker.logEvent("100", params);
				
			}else if(msg.arg1 == 20211){
				// Shows the message and, on confirm, returns to card-number entry with CLEAR_TOP,
				// so the screens above it are cleared.
				final CommonDialog.Builder dialog = new CommonDialog.
						Builder(InputBankCarMoreInfoActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage((String)msg.obj);
				dialog.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which){
						dialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(InputBankCarMoreInfoActivity.this, InputBankCarNoActivity.class);
						startActivity(intent);
					}
				});
				dialog.show();
				dialog.setPositiveButton_bg(InputBankCarMoreInfoActivity.this,
	        			"ipay_ui_confirm_disable");
			}else if(msg.arg1 == 20411){
				// Shows the message, which confirm only dismisses, and logs a fixed code.
				final CommonDialog.Builder dialog = new CommonDialog.
						Builder(InputBankCarMoreInfoActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage((String)msg.obj);
				dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				dialog.setPositiveButton_bg(InputBankCarMoreInfoActivity.this,
						"ipay_ui_confirm_disable");
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", "-97");
				params.put("code", "-1");
				SessionTracker.logEvent("98", params);
			}else if(msg.arg1 == 20412){//查询订单结果出现异常
				// Confirm ends the payment and reports onPayCancel; the event is logged as soon as
				// the dialog is shown.
				final CommonDialog.Builder dialog = new CommonDialog.Builder(InputBankCarMoreInfoActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("未查询到支付结果，请联系客服400-000-0000");
				dialog.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which){
						finishOneKeyPay();
						OneClickPayHelper.callback.onPayCancel();
					}
				});
				dialog.show();
				dialog.setPositiveButton_bg(InputBankCarMoreInfoActivity.this,
						"ipay_ui_confirm_disable");
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", "-97");
				params.put("code", "-9");
				SessionTracker.logEvent("98", params);
			}else if(msg.arg1 == 20413){
				// Confirm re-queries the payment result with this handler, so the new reply loops
				// back into handleMessage.
				final CommonDialog.Builder dialog = new CommonDialog.
						Builder(InputBankCarMoreInfoActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage((String)msg.obj);
				dialog.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which){
						dialog.dismiss();
						OneClickPayHelper.queryPayResult(InputBankCarMoreInfoActivity.this, MessageHandler.this);
					}
				});
				dialog.show();
				dialog.setPositiveButton_bg(InputBankCarMoreInfoActivity.this,
	        			"ipay_ui_confirm_disable");
			}else{
				// Any other arg1 is logged and its msg.obj is shown as an alert.
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", "-97");
				params.put("code", "-1");
				SessionTracker.logEvent("98", params);
				
				OneClickPayHelper.showAlert(InputBankCarMoreInfoActivity.this, (String)msg.obj);

			}

		}
	}

	/**
	 * Every id gets a ProgressDialog; only id 0 is configured in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new ProgressDialog(this);
		default:
			return new ProgressDialog(this);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Id 0 becomes a non-cancelable progress dialog with a fixed message; other ids fall back
		// to the default preparation.
		switch (id) {
		case 0:
			ProgressDialog progressDialog = (ProgressDialog) dialog;
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在获取银行卡信息...");
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}



	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
	}

	@Override
	public void onKeyBackCancle() {
		super.onKeyBackCancle();
	}

	@Override
	public void onKeyBackSure() {
		super.onKeyBackSure();
	}
	/**
	 * True only when every character passes isChinese; an empty string returns true, so callers
	 * check the length first.
	 */
	static boolean isChineseName(String nameChar) {
		boolean res = true;
		char[] chars = nameChar.toCharArray();
		for (int i = 0; i < nameChar.length(); i++) {
			if (!isChinese(chars[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	// 汉字及中文标点、全角字符都视为合法
	private static boolean isChinese(char c) {
		// Tests single chars by Unicode block. Fullwidth forms such as "Ａ" pass, Latin "A" fails,
		// and ideographs outside the BMP arrive as surrogate chars and fail.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	private void showToast(String msg){
		Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Uses the same field order as SubmitElemnts and disables the button at the first failure. For
	 * the phone number it only requires non-empty text, so the first-digit and length checks wait
	 * until submit.
	 */
	private void updateNextButtonState() {
		if (fieldNames.contains("UserName")) {
			String userName = userNameView.getEditTextInput().getText().toString().replaceAll(" ", "");
			if (userName.length() < 2 || !isChineseName(userName)) {
				nextButton.setEnabled(false);
				return;
			}
		}
		if (fieldNames.contains("CDTNum") && !cdtNumView.getEditTextInput().getText().toString().trim()
				.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")) {
			nextButton.setEnabled(false);
			return;
		}
		if (fieldNames.contains("CVN2")
				&& cvv2View.getEditTextInput().getText().toString().trim().length() != 3) {
			nextButton.setEnabled(false);
			return;
		}
		if (fieldNames.contains("TimeAvailable")
				&& TextUtils.isEmpty(expiryView.getEditTextInput().getText().toString().trim())) {
			nextButton.setEnabled(false);
			return;
		}
		if (fieldNames.contains("YBCardPwd")
				&& TextUtils.isEmpty(ybCardPwdView.getEditTextInput().getText().toString().trim())) {
			nextButton.setEnabled(false);
			return;
		}
		if (fieldNames.contains("CardPwd")
				&& TextUtils.isEmpty(cardPwdView.getEditTextInput().getText().toString().trim())) {
			nextButton.setEnabled(false);
			return;
		}
		if (fieldNames.contains("PhoneNum")
				&& TextUtils.isEmpty(phoneView.getEditTextInput().getText().toString().trim())) {
			nextButton.setEnabled(false);
			return;
		}
		nextButton.setEnabled(true);
	}

	/**
	 * A null or empty tip hides the text line; imageName is resolved as a drawable for the
	 * picture.
	 */
	private void showTipDialog(String title, String tip, String imageName) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(title);
		View view = LayoutInflater.from(context)
				.inflate(ResourceIds.getLayoutRes(this, "ipay_oneclick_common_tip_layout"), null);
		TextView tipText = (TextView) view.findViewById(ResourceIds.getIdRes(context, "ahead_tv_tip"));
		if (TextUtils.isEmpty(tip)) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(tip);
		}
		((ImageView) view.findViewById(ResourceIds.getIdRes(context, "image_tip")))
				.setImageResource(ResourceIds.getDrawableRes(context, imageName));
		builder.setContentView(view);
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Counts a screen as landscape when height is not greater than width, so a square 1080×1080
	 * display is landscape. The picker opens at the last year and month, which are null the first
	 * time. A selection stores both and displays "month/year", e.g. "08/2027".
	 */
	private void showDateDialog() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		boolean landscape;
		if (metrics.heightPixels > widthPixels) {
			landscape = false;
		} else {
			landscape = true;
		}
		DateDialog dateDialog = new DateDialog(context, landscape);
		dateDialog.setOnDateSelectedListener(new DateDialog.OnDataSelectedListener() {
			@Override
			public void onSelected(String yy, String mm) {
				year = yy;
				month = mm;
				expiryView.getEditTextInput().setText(month + "/" + year);
				updateNextButtonState();
			}
		});
		dateDialog.show(year, month);
	}

	private void showYeepayErrorDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("系统异常，不支持易宝支付方式，请联系客服");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		builder.setPositiveButton_bg(this, "ipay_ui_confirm_disable");
	}

	
}
