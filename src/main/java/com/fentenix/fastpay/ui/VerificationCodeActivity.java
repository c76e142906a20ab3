/*
 * Runs the screen in a one-click payment flow where the user types an SMS verification code and
 * submits it. onCreate reads page elements passed in the intent to set the tip text and countdown
 * length, wires up the title bar, code field, submit, resend and help views, then starts the
 * countdown. startCount runs a Timer whose task posts tick and finish messages to the shared
 * handler, which updates the resend button on the main thread. The same handler receives results
 * from OneClickPayHelper calls, keyed by msg.arg1. For these it queries the pay result, navigates,
 * shows dialogs, reports through OneClickPayHelper.callback and logs events through
 * SessionTracker. remainingSeconds is written on the timer thread and read on the main thread.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.fentenix.http.OneClickPayHelper;
import com.fentenix.protocol.element.PageElement;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.SessionTracker;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VerificationCodeActivity extends BaseActivity implements
		OnClickListener {
	
	private static final String logTag = VerificationCodeActivity.class
			.getSimpleName();
	/**
	 * 验证页面传入的参数
	 */
	public final static String EXTRA_KEY_VERIFY = "verify";
	/**
	 * 是否为Activity栈底的界面
	 */
	public final static String EXTRA_KEY_ROOT_ACTIVITY = "rootActivity";

	private EditText codeEditText;
	private Button nextButton;
	/**
	 * Replaced in onCreate by the elements of the PageResponse passed under EXTRA_KEY_VERIFY, when
	 * one is present.
	 */
	private PageElement[] serverParams = new PageElement[2];
	/**
	 * Length of the resend countdown in seconds; onCreate overrides it from the GetSmsTime
	 * element, and each startCount copies it into remainingSeconds.
	 */
	private int countdownSeconds = 60;
	// 重新获取验证码
	Button resendButton;
	private TextView resendTipTextView;

	private String smsTip = "短信提示";
	Context context;
	
	private TitleBarManageOneClick titleBarManager;
	private boolean isRootActivity;
	private RelativeLayout backLayout;
	
	public final static String EXTRA_KEY_NEWCARD_PAY = "newcardpay";
	/**
	 * Used as msg.what values; the timer task posts tickMessage while more than one second remains
	 * and finishMessage afterwards.
	 */
	private final int tickMessage = 10001;
	private final int finishMessage = 10002;
	/**
	 * Receives both countdown messages from the timer and result messages from OneClickPayHelper,
	 * so every UI change after an async step happens on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Evaluates two switches on every message: msg.what handles the countdown, then msg.arg1
		// handles helper results. Countdown messages come from sendEmptyMessage, so their arg1 is
		// 0 and the second switch ignores them.
		public final void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case tickMessage:
				// Shows whatever remainingSeconds holds when the message is handled, which the
				// timer thread may already have decremented.
				resendButton.setText("重新获取(" + remainingSeconds + ")");
				resendButton.setEnabled(false);
				resendButton.setBackgroundResource(ResourceIds.getDrawableRes(context, "ipay_oneclick_confrim_selector"));
				break;
			case finishMessage:
				resendButton.setText("重新获取");
				resendButton.setEnabled(true);
				resendButton.setBackgroundResource(ResourceIds.getDrawableRes(context, "ipay_oneclick_confrim_selector"));
				// 重新设置点击事件
				resendButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SessionTracker.logEvent("010205", null);
						OneClickPayHelper.submitBankInfo(VerificationCodeActivity.this, handler);
					}
				});
				break;
			}
			switch (msg.arg1) {
			case 20310:
				// Passes this handler, not the activity, so the query result comes back through
				// this same handleMessage.
				OneClickPayHelper.queryPayResult(VerificationCodeActivity.this, this);
				break;
			case 20311:
				// msg.obj carries the text shown in the dialog; confirming closes the flow and
				// reports failure.
				String msgText = (String) msg.obj;
				CommonDialog.Builder builder = new CommonDialog.Builder(VerificationCodeActivity.this);
				builder.setTitle("提示");
				builder.setMessage(msgText);
				builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishOneKeyPay();
						OneClickPayHelper.callback.onPayFail();
					}
				});
				builder.show();
				builder.setPositiveButton_bg(VerificationCodeActivity.this, "ipay_ui_confirm_disable");
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("msg", "-97");
				param.put("code", "-1");
				SessionTracker.logEvent("98", param);
				break;
			case 20312:

				// Routes on the page id the server returns. cardno and cardinfo reopen the
				// card-entry screens with CLEAR_TOP, exit shows a closing dialog, and any other id
				// only shows an alert.
				PageResponse response = (PageResponse) msg.obj;
				if (!TextUtils.isEmpty(response.pageId)) {
					if (!TextUtils.isEmpty(response.pageId)&& response.pageId.equalsIgnoreCase("cardno")) {
						Intent intent = new Intent(VerificationCodeActivity.this, InputBankCarNoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Toast.makeText(VerificationCodeActivity.this, response.getConfig().errMsg, Toast.LENGTH_LONG).show();
					}else if (!TextUtils.isEmpty(response.pageId)&& response.pageId.equalsIgnoreCase("cardinfo")) {
						Intent intent = new Intent(VerificationCodeActivity.this, InputBankCarMoreInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Toast.makeText(VerificationCodeActivity.this, response.getConfig().errMsg, Toast.LENGTH_LONG).show();
					}else if (!TextUtils.isEmpty(response.pageId)
							&& response.pageId.equalsIgnoreCase("exit")) {
						CommonDialog.Builder builder2 = new CommonDialog.Builder(VerificationCodeActivity.this);
						builder2.setTitle("提示");
						builder2.setMessage(response.getConfig().errMsg);
						builder2.setNeutralButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finishOneKeyPay();
								OneClickPayHelper.callback.onPayFail();
							}
						});
						builder2.show();
						builder2.setPositiveButton_bg(VerificationCodeActivity.this, "ipay_ui_confirm_disable");
						HashMap<String, String> param2 = new HashMap<String, String>();
						param2.put("msg", "-97");
						// Unlike the other failure logs, which use a fixed -1, this records the
						// server's own retCode.
						param2.put("code", String.valueOf(response.getConfig().retCode));
						SessionTracker.logEvent("98", param2);
					}else {
						OneClickPayHelper.showAlert(VerificationCodeActivity.this, response.getConfig().errMsg);
						HashMap<String, String> param2 = new HashMap<String, String>();
						param2.put("msg", "-97");
						param2.put("code", "-1");
						SessionTracker.logEvent("98", param2);
					}
				} else {
					// Without a page id, a retCode from 0 to 5 inclusive ends the flow as a
					// cancel, so 3 shows the closing dialog. A value such as 6 or -1 only shows an
					// alert and leaves the user on this screen.
					if (response.getConfig().retCode <= 5
							&& response.getConfig().retCode >= 0) {
						CommonDialog.Builder builder2 = new CommonDialog.Builder(
								VerificationCodeActivity.this);
						builder2.setTitle("提示");
						builder2.setMessage(response.getConfig().errMsg);
						builder2.setNeutralButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finishOneKeyPay();
								OneClickPayHelper.callback.onPayCancel();
							}
						});
						builder2.show();
						builder2.setPositiveButton_bg(VerificationCodeActivity.this, "ipay_ui_confirm_disable");
					} else {
						OneClickPayHelper.showAlert(VerificationCodeActivity.this, response.getConfig().errMsg);
						HashMap<String, String> param2 = new HashMap<String, String>();
						param2.put("msg", "-97");
						param2.put("code", "-1");
						SessionTracker.logEvent("98", param2);
					}
				}
				break;
			case 20411:
				String canceText = (String) msg.obj;
				CommonDialog.Builder builder4 = new CommonDialog.Builder(VerificationCodeActivity.this);
				builder4.setTitle("提示");
				builder4.setMessage(canceText);
				builder4.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishOneKeyPay();
						OneClickPayHelper.callback.onPayFail();
					}
				});
				builder4.show();
				builder4.setPositiveButton_bg(VerificationCodeActivity.this, "ipay_ui_confirm_disable");
				HashMap<String, String> param3 = new HashMap<String, String>();
				param3.put("msg", "-1");
				SessionTracker.logEvent("100", param3);
				break;
			// Success path: closes the flow first, then reports onPaySuccess and logs "100" with
			// msg 0.
			case 20410:
				finishOneKeyPay();
				OneClickPayHelper.callback.onPaySuccess();
				HashMap<String, String> param4 = new HashMap<String, String>();
				param4.put("msg", "0");
				SessionTracker.logEvent("100", param4);
				break;
			case 20413:
				String cancelText = (String) msg.obj;
				CommonDialog.Builder builder5 = new CommonDialog.Builder(VerificationCodeActivity.this);
				builder5.setTitle("提示");
				builder5.setMessage(cancelText);
				builder5.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishOneKeyPay();
						OneClickPayHelper.callback.onPayCancel();
					}
				});
				builder5.show();
				builder5.setPositiveButton_bg(VerificationCodeActivity.this, "ipay_ui_confirm_disable");
				break;
			case 20412:
				OneClickPayHelper.showAlert(VerificationCodeActivity.this, (String) msg.obj);
				HashMap<String, String> param5 = new HashMap<String, String>();
				param5.put("msg", "-9");
				SessionTracker.logEvent("100", param5);
				break;
			// Code was sent: restarts the countdown so the resend button stays disabled until it
			// runs out again.
			case 20510:

				resendButton.setText("重新获取(" + remainingSeconds + ")");
				resendButton.setEnabled(false);
				startCount();
				Toast.makeText(VerificationCodeActivity.this, "短信验证码已经下发",
						Toast.LENGTH_LONG).show();
				break;
			case 20511:
				// A code of 1010 in arg2 triggers a pay-result query; any other value shows the
				// message from msg.obj.
				if (msg.arg2 == 1010) {
					OneClickPayHelper.queryPayResult(
							VerificationCodeActivity.this, this);
				} else if (msg.arg2 == 1010) {
					OneClickPayHelper.queryPayResult(
							VerificationCodeActivity.this, this);
				} else {
					OneClickPayHelper.showAlert(
							VerificationCodeActivity.this, (String) msg.obj);
					HashMap<String, String> param6 = new HashMap<String, String>();
					param6.put("msg", "-97");
					param6.put("code", "-1");
					SessionTracker.logEvent(
							"98", param6);
				}
				break;
			}
			// Each case above ends with break, so this call is reached for every message.
			super.handleMessage(msg);
		};
	};
	String phoneNumber = "";

	private TextView tipsTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SOFT_INPUT_ADJUST_NOTHING keeps the layout from resizing, and STATE_HIDDEN keeps the
		// keyboard closed until the field is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_oneclickpay_layout_input_verificode"));
		context = this;

		// 验证页面需要的参数
		PageResponse pageResponse = (PageResponse) getIntent()
				.getSerializableExtra(EXTRA_KEY_VERIFY);
		if (pageResponse != null) {
			serverParams = pageResponse.elements;
		}
		// 短信提示信息
		if (serverParams != null) {
			// SmsCheckTip sets the tip text, and GetSmsTime is parsed as a decimal integer, so
			// "90" gives a 90-second countdown. A non-numeric value makes parseInt throw.
			for (PageElement p : serverParams) {
				if (p.name.equals("SmsCheckTip")) {
					smsTip = p.value;
				}
				if (p.name.equals("GetSmsTime")) {
					countdownSeconds = Integer.parseInt(p.value);
				}
			}
		}
		// 返回按钮和标题
		View titleView = findViewById(ResourceIds.getIdRes(this, "ipay_oneclick_title_bar"));
		this.titleBarManager = new TitleBarManageOneClick(this, titleView);
		titleBarManager.setMasterTitle("验证手机号码");
		titleBarManager.setSubTitle(ResourceIds.getStringRes(this, "ipay_oneclick_bank_common_sub_title"));
		// -1 with View.GONE hides the right-hand image of the title bar.
		this.titleBarManager.setRightImageView(-1, View.GONE);
		backLayout = (RelativeLayout) titleView
				.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);
		tipsTextView = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_tips"));
		tipsTextView.setText(smsTip);
		// 验证码编辑框
		codeEditText = (EditText) findViewById(ResourceIds.getIdRes(this, "edit_verification_code"));
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit only when the code still has at least 4 characters after its
				// spaces are removed and it is trimmed. "12 3" becomes "123" and stays disabled,
				// while "1234" enables it.
				if (s.length() <= 0) {
					nextButton.setEnabled(false);
					return;
				}
				String code = s.toString().replace(" ", "").trim();
				if (TextUtils.isEmpty(code) || code.length() < 4) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		});
		// 下一步按钮
		nextButton = (Button) findViewById(ResourceIds.getIdRes(this, "nextStepButton"));
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends a single element named VerifyCode under page id "verifycode". Its value is
				// the raw field text, without the space stripping used for enabling the button.
				PageElement[] array = new PageElement[1];
				final String pageId = "verifycode";
				PageElement pageElement = new PageElement();
				pageElement.name = "VerifyCode";
				pageElement.value = codeEditText.getEditableText().toString();
				array[0] = pageElement;
				SessionTracker.logEvent(
						"010204", null);
				OneClickPayHelper.submitOneClickPay(VerificationCodeActivity.this, pageId, array, handler);
			}
		});
		// 重新获取
		resendButton = (Button) findViewById(ResourceIds.getIdRes(this, "btn_verification_code"));
		resendButton.setBackgroundResource(ResourceIds.getDrawableRes(context, "ipay_oneclick_confrim_selector"));
		// Starts disabled because startCount at the end of onCreate begins the countdown; the
		// handler re-enables the button when it finishes.
		resendButton.setEnabled(false);
		resendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionTracker.logEvent(
						"010205", null);

				// This initial listener only logs and restarts the countdown; the finishMessage
				// case later swaps in a listener that requests a new code.
				startCount();
			}
		});
		resendTipTextView = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_tip_verification_code"));
		resendTipTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String title = "收不到验证码";
		        String message = "验证码发送至您的银行预留手机号。\n1、请确认当前是否使用预留手机号码；\n2、请查看短信是否被手机安全软件拦截；\n3、若预留手机号码已停用，请联系银行客服咨询；\n4、获取更多帮助，可联系示例客服\n";
		        // Dashes are stripped before use, so "a-b" becomes "ab"; the plain digits form
		        // both the tel: URI and the clickable text.
		        String phone = "4000-123-456";
		        if (phone.indexOf("-") != -1) {
		        	phoneNumber = new String(phone).replace("-", "");
				}else {
					phoneNumber = phone;
				}
		        
		        CommonDialog.Builder builder = new CommonDialog.Builder(VerificationCodeActivity.this);
		  		builder.setTitle(title);
		  		LayoutInflater factory = LayoutInflater.from(context);
		  		View dlgView = factory.inflate(ResourceIds.getLayoutRes(VerificationCodeActivity.this, "ipay_oneclick_common_tip_layout"), null);
		  		ImageView iv = (ImageView) dlgView.findViewById(ResourceIds.getIdRes(context, "image_tip"));
		  		iv.setVisibility(View.GONE);
		  		TextView textView = (TextView) dlgView.findViewById(ResourceIds.getIdRes(context, "tv_tip"));
		        textView.setPadding(34, 34, 34, 34);
		        textView.setText(message);
		  		// The span covers the whole number, from 0 to its length, so any tap on the
		  		// appended number opens the dialer.
		  		SpannableString clickString = new SpannableString(phoneNumber);
		        ClickableSpan clickable = new ClickableSpan() {
		            @Override
		            public void updateDrawState(TextPaint ds) {
		                super.updateDrawState(ds);
		                int color = ResourceIds.getColorValue(context, "ipay_color_value_7");
		                ds.setColor(color);
		                ds.setUnderlineText(true);
		            }
		            @Override
		            public void onClick(View widget) {
		            	// ACTION_DIAL only opens the dialer with the number filled in, so no call
		            	// permission is needed.
		            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber)); 
		            	try {
		            		context.startActivity(intent);
		            	} catch (ActivityNotFoundException e) {
		            		// 没有拨号应用(如平板)
		            	}
		            }
		        };
		        clickString.setSpan(clickable, 0, phoneNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        // A highlight color of 0 is transparent, so pressing the link leaves no highlight
		        // box.
		        textView.setHighlightColor(0);
		        textView.append(clickString);
		        // Without LinkMovementMethod the TextView does not pass touches to the
		        // ClickableSpan, and the number would not respond.
		        textView.setMovementMethod(LinkMovementMethod.getInstance());
		        builder.setContentView(dlgView);
		  		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
		  			public void onClick(DialogInterface dialog, int which) {
		  				dialog.dismiss();
		  			}
		  		});
		  		builder.show();
			}
		});
		// 开始计时
		startCount();


		// Decides in onClick whether back closes the whole payment flow or only this screen.
		isRootActivity = getIntent().getBooleanExtra(
				EXTRA_KEY_ROOT_ACTIVITY, false);
	}
	
	@Override
	public void onClick(View v) {
		// Compares against the id resolved at run time, because the layout ids come from
		// ResourceIds lookups, not from generated constants.
		if (v.getId() == ResourceIds.getIdRes(this, "title_bar_layout_back")) {
			SessionTracker.logEvent("010203", null);
			// At the bottom of the stack, back cancels the whole payment: the flow is closed,
			// onPayCancel is reported and "100" is logged with msg -9. Otherwise only this screen
			// finishes.
			if(isRootActivity){
				finishOneKeyPay();
				OneClickPayHelper.callback.onPayCancel();
				HashMap<String, String> param2 = new HashMap<String, String>();
				param2.put("msg", "-9");
				SessionTracker.logEvent("100", param2);
			} else {
				SessionTracker.logEvent(
						"010203", null);
				finish();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Either id produces a fresh ProgressDialog; only id 0 is given settings, in
		// onPrepareDialog.
		switch (id) {
		case 0:
			return new ProgressDialog(this);
		default:
			return new ProgressDialog(this);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0: {
			ProgressDialog progressDialog = (ProgressDialog) dialog;
			// Not cancelable, so the user cannot dismiss it while the request is in progress.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在获取银行卡信息...");
			break;
		}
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
	// TimerTask倒计时
	private Timer timer;
	// 倒计时任务
	private TimerTask countTask;
	// 倒计时时间
	volatile int remainingSeconds = countdownSeconds;
	// 开始计时

	public void startCount() {
		// Cancels any earlier task and timer before starting, so only one countdown posts messages
		// at a time.
		remainingSeconds = countdownSeconds;
		if (countTask != null) {
			countTask.cancel();
			countTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		countTask = new TimerTask() {
			public void run() {
				// Trace for 60: the first run posts a tick and drops the count to 59, and the run
				// at 1 posts finish and drops it to 0. The runs at 0 and -1 post finish again, and
				// the run at -1 cancels the task, resets the count to 0 and stops.
				if (remainingSeconds > 1) {
					handler.sendEmptyMessage(tickMessage);
				} else {
					handler.sendEmptyMessage(finishMessage);
				}
				if (remainingSeconds < 0) {
					if (countTask != null) {
						countTask.cancel();
					}
					countTask = null;
					remainingSeconds = 0;
					return;
				}
				remainingSeconds--;
			}
		};
		// With a count of 0 or less nothing is scheduled, and the button is set to its finished
		// state at once.
		if (remainingSeconds > 0) {
			// The first run happens immediately, then once every 1000 ms.
			timer.schedule(countTask, 0, 1000);
		} else {
			handler.sendEmptyMessage(finishMessage);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no countdown messages are posted after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
