/*
 * Shows the login screen from the LoginEntity passed in the starting Intent, picking a portrait or
 * landscape LoginView by screen orientation. Its register link starts RegistActivity with a new
 * entity that copies the phone-occupied, open-id and bind flags. A static instance lets other
 * screens reach this activity, and back handling in login mode 2 also closes any open
 * RegistActivity.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.IpayAccountHolder;
import com.fentenix.account.channel.ipay.LoginView;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.SessionTracker;

public class LoginActivity extends BaseActivity{

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity.
	 */
	public static LoginActivity instance = null;
	private LoginEntity loginEntity;
	private TextView registerLink;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		instance = this;
		// The starting Intent must carry extras with a LoginEntity under IpayAccountApi.TAG;
		// getExtras() returns null when there are none.
		loginEntity = (LoginEntity) this.getIntent().getExtras().get(IpayAccountApi.TAG);
		
		LoginView loginView;
		// A result of 1 passes true to LoginView for the portrait layout; any other value gives
		// the landscape one.
		if (DeviceUtil.getScreenOrientation(this)==1) {
		    // 纵屏
			loginView = new LoginView(this,true,loginEntity);
		}else {
		    // 横屏
			loginView = new LoginView(this,false,loginEntity);
		}
		setContentView(loginView);
		// The link is found by resource name after setContentView, so the id must exist inside
		// loginView.
		registerLink = (TextView) this.findViewById(ResourceIds.getIdRes(this, "tv_goto_regist"));
		registerLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//平台log注册事件
				{
					SessionTracker.logEvent("cashier_click_register", null);
				}
				Intent intent = new Intent();
				// The new entity is a normal registration that is not a login and allows going
				// back.
				LoginEntity registeEntity = new LoginEntity();
				registeEntity.setRegType(LoginEntity.REG_TYPE_FROM_NORMAL);
				registeEntity.setPhoneOccupied(loginEntity.isPhoneOccupied());
				registeEntity.setLogin(false);
				registeEntity.setCanBack(true);
				registeEntity.setHasOpenID(loginEntity.isHasOpenID());
				registeEntity.setNeedBind(loginEntity.isNeedBind());
				intent.putExtra(IpayAccountApi.TAG, registeEntity);
				intent.setClass(LoginActivity.this, RegistActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// In login mode 2, back finishes this screen and any live RegistActivity instead of the
		// default back handling.
		if(IpayAccountHolder.loginMode==2){
			this.finish();
			if(RegistActivity.instance!=null){
				RegistActivity.instance.finish();
			}
		}else{
			super.onBackPressed();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check stops a newer LoginActivity, already stored in instance, from being cleared by
		// an older one's destroy.
		if (instance == this) {
			instance = null;
		}
	}
	/**
	 * The empty body means no superclass code runs when the user leaves the screen.
	 */
	@Override
	public void onUserLeaveHint() {
	}
}
