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
	private TextView gotoRegistText;
	public static RegistActivity instance = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		instance = this;
		loginEntity = (LoginEntity) getIntent().getExtras().get(IpayAccountApi.TAG);
		int displayMode = DeviceUtil.getDisplayMode(this);
		RegistView capt = null;
		if(displayMode == 1){
			capt = new RegistView(this, true, loginEntity);
		}else{
			capt = new RegistView(this, false, loginEntity);
		}
     	setContentView(capt) ;
     	gotoRegistText = (TextView)findViewById(ResourceIds.getIdRes(this, "tv_goto_regist"));
     	gotoRegistText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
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
		if(loginEntity.getRegType() == 4  || IpayAccountHolder.loginMode != 1 ){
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
protected void onActivityResult(int arg0, int arg1, Intent arg2) {
	super.onActivityResult(arg0, arg1, arg2);
	if(arg0 == 100 && arg1 == RESULT_OK){
		finish();
	}
} 

}
