package com.fentenix.account.channel.ipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.account.channel.ipay.login.AccountManager;
import com.fentenix.account.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.ui.resources.ResourceIds;

/**
 * 爱贝账号注册：手机号获取短信验证码，验证通过后进入设置密码(RegSetPwdActivity)
 */
public class RegistView extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private LoginEntity loginEntity;
	private EditText phoneEdit;
	private EditText smsCodeEdit;
	private Button smsCodeButton;

	public RegistView(Activity activity, boolean portrait, LoginEntity entity) {
		super(activity);
		this.activity = activity;
		this.loginEntity = entity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(ResourceIds.getLayoutRes(activity, "ipay_account_regist_view"), this);
		phoneEdit = (EditText) findViewById(ResourceIds.getIdRes(activity, "et_regist_phone"));
		smsCodeEdit = (EditText) findViewById(ResourceIds.getIdRes(activity, "et_regist_sms_code"));
		smsCodeButton = (Button) findViewById(ResourceIds.getIdRes(activity, "btn_get_sms_code"));
		smsCodeButton.setOnClickListener(this);
		findViewById(ResourceIds.getIdRes(activity, "btn_regist_next")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String phone = phoneEdit.getText().toString().trim();
		if (phone.length() != 11) {
			showToast("请输入正确的手机号码");
			return;
		}
		AccountManager.getInstance().loginName = phone;
		if (v == smsCodeButton) {
			AccountManager.getInstance().sendSmsCode2(activity, new AccountManager.SmsCallback() {
				@Override
				public void onSmsResult(int code, String msg) {
					if (code == 0) {
						showToast("验证码已发送");
						waitSmsCode(msg);
					} else {
						showToast(msg);
					}
				}
			});
			return;
		}
		final String smsCode = smsCodeEdit.getText().toString().trim();
		AccountManager.getInstance().smsCode = smsCode;
		AccountManager.getInstance().verifySmsCode(activity, new AccountManager.SmsCallback() {
			@Override
			public void onSmsResult(int code, String msg) {
				if (code != 0) {
					showToast(msg);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("REQUEST_STRING_USERNAME", phone);
				bundle.putString("REQUEST_STRING_SMSCODE", smsCode);
				bundle.putBoolean("REQUEST_STRING_ISPHONE_OCCUPID", loginEntity.isPhoneOccupied());
				bundle.putBoolean("REQUEST_STRING_ISPAYSUCCESS", loginEntity.isPaySuccess());
				Intent intent = new Intent(activity, RegSetPwdActivity.class);
				intent.putExtras(bundle);
				intent.putExtra(IpayAccountApi.TAG, loginEntity);
				activity.startActivityForResult(intent, 100);
			}
		});
	}

	/** 重新获取验证码前的等待(秒) */
	private void waitSmsCode(String wait) {
		int seconds;
		try {
			seconds = Integer.parseInt(wait);
		} catch (NumberFormatException e) {
			seconds = 60;
		}
		smsCodeButton.setEnabled(false);
		new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				smsCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				smsCodeButton.setEnabled(true);
				smsCodeButton.setText("获取验证码");
			}
		}.start();
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
