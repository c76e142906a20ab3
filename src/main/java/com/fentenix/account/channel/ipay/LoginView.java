package com.fentenix.account.channel.ipay;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentenix.account.channel.ipay.login.AccountManager;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;

/**
 * 爱贝账号登录：账号 + 密码；密码为空且本机保存了该账号的凭证时凭证登录。
 * 登录成功时结果以 Message{arg1=1000, arg2=结果码, obj=应答} 发给 IpayAccountHolder 的 Handler 并关闭界面；
 * 失败时 AccountManager 已提示，留在本界面重试
 */
public class LoginView extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private LoginEntity loginEntity;
	private EditText nameEdit;
	private EditText passwordEdit;

	public LoginView(Activity activity, boolean portrait, LoginEntity entity) {
		super(activity);
		this.activity = activity;
		this.loginEntity = entity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(ResourceIds.getLayoutRes(activity, "ipay_account_login_view"), this);
		nameEdit = (EditText) findViewById(ResourceIds.getIdRes(activity, "et_login_name"));
		passwordEdit = (EditText) findViewById(ResourceIds.getIdRes(activity, "et_login_password"));
		findViewById(ResourceIds.getIdRes(activity, "btn_login")).setOnClickListener(this);

		ArrayList accounts = AccountCacheHelper.getInstance().getAcccountList(activity);
		if (!accounts.isEmpty()) {
			nameEdit.setText(((AccountBean) accounts.get(0)).getLoginName());
		}
	}

	@Override
	public void onClick(View v) {
		SessionTracker.logEvent("cashier_submit_login", null);
		AccountManager manager = AccountManager.getInstance();
		manager.loginName = nameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		String userDc = AccountCacheHelper.getInstance().getUserDcByUserName(activity, manager.loginName);
		if (TextUtils.isEmpty(password) && !TextUtils.isEmpty(userDc)) {
			manager.requestType = 2;
			manager.userDc = userDc;
		} else {
			manager.requestType = 1;
			manager.password = password;
		}
		manager.bindFlag = loginEntity != null && loginEntity.isNeedBind();
		manager.login(activity, new AccountManager.ResultCallback() {
			@Override
			public void onResult(int tipsId, String loginName, String userDc, String loginToken,
					Response response) {
				if (tipsId != 0 && tipsId != 3112) {
					return;
				}
				Message msg = new Message();
				msg.arg1 = 1000;
				msg.arg2 = tipsId;
				msg.obj = response;
				IpayAccountHolder.getInstance().getHandler().sendMessage(msg);
				activity.finish();
			}
		}, false);
	}
}
