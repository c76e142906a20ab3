package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentenix.fastpay.model.PayState;
import com.fentenix.fastpay.view.CollectView;
import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.fentenix.http.OneClickPayHelper;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.protocol.element.PageElement;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.SessionTracker;

/**
 * 输入银行卡号界面
 */
public class InputBankCarNoActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_KEY_ROOT_ACTIVITY = "rootActivity";

	private CollectView cardNoView;								//银行卡号

	private Button nextButton;									//下一步

	private MessageHandler handler = new MessageHandler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_oneclickpay_layout_input_card_no"));

		//标题栏
		View titleView = findViewById(ResourceIds.getIdRes(this, "ipay_oneclick_title_bar"));
		TitleBarManageOneClick titleBar = new TitleBarManageOneClick(this, titleView);
		titleBar.setMasterTitle("填写银行卡号");
		titleBar.setSubTitle(ResourceIds.getStringRes(this, "ipay_oneclick_bank_common_sub_title"));
		titleBar.setRightImageView(-1, View.GONE);
		titleView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back")).setOnClickListener(this);

		payInProgress = getIntent().getBooleanExtra(EXTRA_KEY_ROOT_ACTIVITY, false);

		nextButton = (Button) findViewById(ResourceIds.getIdRes(this, "nextStepButton"));
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(this);

		PayState state = new PayState();
		state.setKey("CardNum");
		state.markRequired();
		state.setLabel("卡号");
		state.setHint("请输入银行卡号");
		state.setShowTip(false);
		cardNoView = new CollectView(this, state, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				nextButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
			}
		});
		cardNoView.getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER);
		((LinearLayout) findViewById(ResourceIds.getIdRes(this, "collect_layout"))).addView(cardNoView);

		//支持的银行卡列表
		findViewById(ResourceIds.getIdRes(this, "tv_bank_list")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.getIdRes(this, "title_bar_layout_back")) {
			SessionTracker.logEvent("010004", null);
			if (payInProgress) {
				finishOneKeyPay();
				OneClickPayHelper.callback.onPayCancel();
			} else {
				finish();
			}
		} else if (v.getId() == ResourceIds.getIdRes(this, "tv_bank_list")) {
			Intent intent = new Intent(this, CommonWebActivity.class);
			intent.putExtra("title", CommonWebActivity.BANK_LIST);
			intent.putExtra("key", PayConfigHelper.getInstance().getBankListUrl());
			startActivity(intent);
		} else {
			PageElement element = new PageElement();
			element.name = cardNoView.getCollectEntity().getKey();
			element.value = cardNoView.getEditTextInput().getText().toString().replaceAll(" ", "");
			OneClickPayHelper.submitOneClickPay(this, "cardno", new PageElement[] { element }, handler);
			SessionTracker.logEvent("010003", null);
		}
	}

	/** 支付未完成而退出：关闭一键支付界面并回调取消 */
	private void showExitDialog(String message) {
		CommonDialog.Builder dialog = new CommonDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishOneKeyPay();
				OneClickPayHelper.callback.onPayCancel();
			}
		});
		dialog.show();
		dialog.setPositiveButton_bg(this, "ipay_ui_confirm_disable");
	}

	final class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 20110:
				PageResponse next = (PageResponse) msg.obj;
				Intent intent = new Intent();
				if ("cardinfo".equalsIgnoreCase(next.pageId)) {
					intent.setClass(InputBankCarNoActivity.this, InputBankCarMoreInfoActivity.class);
					intent.putExtra(InputBankCarMoreInfoActivity.EXTRA_KEY_CARDINFO, next);
					startActivity(intent);
				} else if ("verifycode".equalsIgnoreCase(next.pageId)) {
					intent.setClass(InputBankCarNoActivity.this, VerificationCodeActivity.class);
					intent.putExtra(VerificationCodeActivity.EXTRA_KEY_VERIFY, next);
					startActivity(intent);
				} else {
					OneClickPayHelper.queryPayResult(InputBankCarNoActivity.this, this);
				}
				break;
			case 20113:
				PageResponse check = (PageResponse) msg.obj;
				if ("exit".equalsIgnoreCase(check.pageId)) {
					showExitDialog(check.getConfig().errMsg);
				} else {
					OneClickPayHelper.showAlert(InputBankCarNoActivity.this, check.getConfig().errMsg);
				}
				break;
			case 20410:
				finishOneKeyPay();
				OneClickPayHelper.callback.onPaySuccess();
				break;
			case 20412:
			case 20413:
				showExitDialog((String) msg.obj);
				break;
			default:
				// 20111 请求出错, 20411 查询支付结果失败
				OneClickPayHelper.showAlert(InputBankCarNoActivity.this, (String) msg.obj);
				break;
			}
		}
	}
}
