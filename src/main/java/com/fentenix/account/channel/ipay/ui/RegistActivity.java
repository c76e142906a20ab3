/*
 * Shows the registration screen as a RegistView whose mode flag depends on the device display
 * mode, and links to LoginActivity. The LoginEntity from the launching intent feeds both the view
 * and the entity handed to the login screen. A static instance reference lets other screens finish
 * this one, as RegSetPwdActivity does after a successful registration.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.IpayAccountHolder;
import com.fentenix.account.channel.ipay.RegistView;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.utils.DeviceUtil;

/**
 * 支付注册界面
 */
public class RegistActivity extends BaseActivity{
	private LoginEntity loginEntity;
	private TextView gotoLoginText;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity.
	 */
	public static RegistActivity instance = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		instance = this;
		// The intent must carry extras with a LoginEntity; onBackPressed and the login link read
		// it without null checks.
		loginEntity = (LoginEntity) getIntent().getExtras().get(IpayAccountApi.TAG);
		int displayMode = DeviceUtil.getDisplayMode(this);
		RegistView registView = null;
		if(displayMode == 1){
			registView = new RegistView(this, true, loginEntity);
		}else{
			registView = new RegistView(this, false, loginEntity);
		}
     	setContentView(registView) ;
     	gotoLoginText = (TextView)findViewById(ResourceIds.getIdRes(this, "tv_goto_regist"));
     	gotoLoginText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The login screen gets a fresh entity that copies phoneOccupied, hasOpenID and
				// needBind and sets the other flags to fixed values.
				LoginEntity entity = new LoginEntity();
				entity.setRegType(1);
				entity.setPhoneOccupied(loginEntity.isPhoneOccupied());
				entity.setLogin(true);
				entity.setIsAccountSw(true);
				entity.setShowReg(true);
				entity.setCanBack(true);
				entity.setHasOpenID(loginEntity.isHasOpenID());
				entity.setNeedBind(loginEntity.isNeedBind());
				intent.putExtra(IpayAccountApi.TAG, entity);
				intent.setClass(RegistActivity.this, LoginActivity.class);
				startActivity(intent);
				
			}
		});
     }
	
	@SuppressLint("NewApi")
	@Override
public void onBackPressed() {
		// Back is honoured only for registrations from REG_TYPE_FROM_WIND_CONTROL or when
		// loginMode is not 1; otherwise it is ignored.
		if(loginEntity.getRegType() == LoginEntity.REG_TYPE_FROM_WIND_CONTROL  || IpayAccountHolder.loginMode != 1 ){
			super.onBackPressed();
		}
}
@Override
public void onUserLeaveHint() { }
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
	if (instance == this) {
		instance = null;
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A child activity returning RESULT_OK for request code 100 closes this screen too.
	if(requestCode == 100 && resultCode == RESULT_OK){
		finish();
	}
} 

}
