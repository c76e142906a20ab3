package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.LoadingReqListener;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;

import org.json.JSONObject;

/**
 * 设置/修改支付密码：新密码输入两遍后提交；修改时带上已校验的原密码(OLD_PAY_PWD)
 */
public class AccountModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView tipText;
	private PasswordEditText passwordInput;
	private Button submitButton;
	private String oldPayPwd; // 原密码(明文)，设置密码时为空
	private String newPayPwd; // 第一遍输入的新密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_ui_modify_password_layout"));
		oldPayPwd = getIntent().getStringExtra(AccountCheckPasswordActivity.OLD_PAY_PWD);

		View titleBarView = findViewById(ResourceIds.getIdRes(this, "fentenix_ui_title_bar"));
		TitleBarManageUI titleBar = new TitleBarManageUI(this, titleBarView);
		titleBar.setMasterTitle(TextUtils.isEmpty(oldPayPwd) ? "设置支付密码" : "修改支付密码");
		titleBar.setSubTitle("爱贝收银台");
		titleBar.setRightImageView(-1, View.GONE);
		titleBarView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back")).setOnClickListener(this);

		tipText = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_tip"));
		passwordInput = (PasswordEditText) findViewById(ResourceIds.getIdRes(this, "passwordEditText"));
		submitButton = (Button) findViewById(ResourceIds.getIdRes(this, "btn_submit"));
		submitButton.setOnClickListener(this);
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() < 6) {
					return;
				}
				if (newPayPwd == null) {
					newPayPwd = s.toString();
					passwordInput.setText("");
					tipText.setText("请再次输入支付密码以确认");
				} else if (newPayPwd.equals(s.toString())) {
					closedSoftKeyBoard();
					submitButton.setVisibility(View.VISIBLE);
				} else {
					showToastAtCenter("两次密码输入不一致，请重新输入");
					restart();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		restart();
	}

	/** 第一遍输入的提示 */
	protected String getFirstTip() {
		return TextUtils.isEmpty(oldPayPwd) ? "请设置6位数字支付密码" : "请输入新的支付密码";
	}

	private void restart() {
		newPayPwd = null;
		passwordInput.setText("");
		tipText.setText(getFirstTip());
		submitButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			String oldPwd = TextUtils.isEmpty(oldPayPwd) ? "" : AesKeyCryptor.encodePwd(oldPayPwd);
			SDKMain.getInstance().setPayPwd(oldPwd, AesKeyCryptor.encodePwd(newPayPwd), new SetPayPwdListener());
		} else {
			closedSoftKeyBoard();
			finish();
		}
	}

	final class SetPayPwdListener extends LoadingReqListener {
		SetPayPwdListener() {
			super(AccountModifyPasswordActivity.this, "正在保存支付密码...");
		}

		@Override
		protected void onResult(JSONObject json) {
			SetAccountInfoResp response = (SetAccountInfoResp) Response.decodeJson(SetAccountInfoResp.class, json);
			final int code = response.getmHeader().RetCode;
			if (code == 0) {
				Cashier.instance().getAccount().UserType = "T"; // 已设支付密码
				showToastAtCenter("保存成功");
				setResult(RESULT_OK);
				finish();
				return;
			}
			final String msg = TextUtils.isEmpty(response.getmHeader().ErrMsg) ? ResourceIds.getStringValue(
					AccountModifyPasswordActivity.this, "ipay_network_unconnent") : response.getmHeader().ErrMsg;
			if (code == 2010 || code == 2020) {
				new CommonDialog.Builder(AccountModifyPasswordActivity.this).setTitle("提  示").setMessage(msg)
						.setCancelable(false).setPositiveButton("确  定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishFullPyaHub();
								SDKMain.getInstance().onPayResult(3, "", msg);
							}
						}).show();
				return;
			}
			ErrorWrapper.init(AccountModifyPasswordActivity.this).onWrapper(code, msg);
			restart();
		}
	}
}
