/*
 * Collects a six-digit payment password twice and registers the account with it. A TextWatcher on
 * the password field reads each entry and posts step codes through sendStepMessage to a Handler.
 * Only that Handler changes `step` and redraws the title, tip, submit button and bind checkbox;
 * the watcher and the back handlers only read `step`. The submit button copies the username, SMS
 * code, confirmed password and bind choice into the AccountManager singleton before calling
 * register. The register callback reports the outcome through notifyRegisterResult and, on
 * success, closes this screen along with any live LoginActivity and RegistActivity instances.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.IpayAccountHolder;
import com.fentenix.account.channel.ipay.login.AccountManager;
import com.fentenix.account.channel.ipay.view.PasswordEditText;
import com.fentenix.account.channel.ipay.view.TitleBarManageOpenID;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.HashMap;

public class RegSetPwdActivity extends BaseActivity implements OnClickListener{
	private final String TAG2 = RegSetPwdActivity.class.getSimpleName();
	private TitleBarManageOpenID titleBar;
	private RelativeLayout backLayout;
	private TextView tipText;
	/**
	 * Step codes double as Handler message codes, so they must stay distinct from the MSG_ values
	 * below, because handleMessage switches on all of them together.
	 */
	public final int stepSetPassword = 1;
	public final int stepConfirmPassword = 2;
	private final int MSG_DISABLE_SUBMIT = 1000;
	private final int MSG_ENABLE_SUBMIT = 2000;
	private final int MSG_SAVE_SUCCESS = 3000;
	private final int MSG_CLEAR_INPUT = 100;
	
	/**
	 * Only the handler writes this. It stays 0 until the first queued stepSetPassword message is
	 * handled, and until then the watcher and both back handlers do nothing.
	 */
	public int step = 0;//0:初始
	private Button submitButton;
	private PasswordEditText passwordEdit;
	
	public final int RetCode_351 = 6411;
	public final int RetCode_352 = 352;
	public final int RetCode_other = 99999;
	public final int RetCode_0 = 0;
	
   /**
    * firstPassword is captured when the first entry reaches six characters. secondPassword holds
    * the latest six-character confirmation, which is compared with firstPassword and sent on
    * submit.
    */
   private String firstPassword;
   private String secondPassword;		
   private String username;		
   private String smsCode;	
   /**
    * Both come from intent extras and default to false. phoneOccupied picks the step 1 tip text,
    * and together with paySuccess it decides whether back in step 1 asks before abandoning.
    */
   private boolean phoneOccupied;	
   private boolean paySuccess;	
	
   private LinearLayout rootLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(ResourceIds.getLayoutRes(this,
				"ipay_account_regist_modify_password"), null);
		setContentView(rootLayout);
		
		// Passing rootLayout as the parent attaches the title bar and returns rootLayout itself,
		// so lookups through titleView search the whole screen.
		View titleView = LayoutInflater.from(this).inflate(ResourceIds.getLayoutRes(this,
			"ipay_account_ui_title_bar_activity"), rootLayout);
		titleBar = new TitleBarManageOpenID(this, titleView);
		titleBar.setMasterTitle("设置密码");
		titleBar.setSubTitle("示例收银台");
		titleBar.setRightImageView(-1, View.GONE);
		
		backLayout = (RelativeLayout) titleView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(this);
		
		tipText = (TextView)findViewById(ResourceIds.getIdRes(this, "tv_tip"));
		
        passwordEdit = (PasswordEditText)findViewById(ResourceIds.getIdRes(this, "passwordEditText"));
        passwordEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 showSoftKeyBoard(passwordEdit);
			}
		});
        
        // Hidden here and in step 1; step 2 shows it only when the LoginEntity reports an OpenID.
        bindAccountCheck = (CheckedTextView)findViewById(ResourceIds.getIdRes(this, "chechbox_bind_account"));
        bindAccountCheck.setVisibility(View.GONE);
        bindAccountCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                  //控制自定义控件的toggle()
				  bindAccountCheck.toggle();
			}
		});
        
        // In display mode 0 the field is not focusable, so input relies on the click listener
        // above calling showSoftKeyBoard, and the watcher closes the keyboard after each six-digit
        // entry.
        if(DeviceUtil.getDisplayMode(this) == 0 ){//系统键盘
        	passwordEdit.setFocusable(false);
        }
        passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//输入第一遍密码，直至输入到六位数时执行动作
				if(step == stepSetPassword){
					// In step 1, reaching six characters stores the entry and queues step 2. The
					// handler then sets step to 2 and clears the field, and that clearing
					// re-enters this watcher with length 0, which queues MSG_DISABLE_SUBMIT.
					if(s.length() == 6){
						firstPassword = s.toString();
						sendStepMessage(stepConfirmPassword);
						if(DeviceUtil.getDisplayMode(RegSetPwdActivity.this) == 0 ){//系统键盘
							closedSoftKeyBoard();
						}
					}
				}else if(step == stepConfirmPassword){
					if(s.length() < 6){
						sendStepMessage(MSG_DISABLE_SUBMIT);
					}else if(s.length() == 6){//输入的password
						secondPassword = s.toString();
						// Example: 123456 then 123456 enables submit and leaves the text in place.
						// 123456 then 654321 shows the toast and queues step 1, which clears the
						// field and hides submit.
						if(!"".equals(firstPassword) && !"".equals(secondPassword) && firstPassword.equals(secondPassword)){
							if(DeviceUtil.getDisplayMode(RegSetPwdActivity.this) == 0 ){//系统键盘
								closedSoftKeyBoard();
							}
							sendStepMessage(MSG_ENABLE_SUBMIT);
							return ;
						}
						showToastAtCenter("两次密码输入不一致，请重新输入");
						sendStepMessage(stepSetPassword);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        submitButton = (Button)findViewById(ResourceIds.getIdRes(this, "btn_submit"));
        submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionTracker.logEvent("cashier_submit_register", null);
				// A null smsCode leaves whatever SMS code the singleton already holds.
				AccountManager.getInstance().loginName = username;
				AccountManager.getInstance().password = secondPassword;
				if(smsCode != null){
					AccountManager.getInstance().smsCode = smsCode;
				}
				if(bindAccountCheck.isChecked()){
					AccountManager.getInstance().bindFlag = true;
				}else{
					AccountManager.getInstance().bindFlag = false;
				}
				AccountManager.getInstance().register(RegSetPwdActivity.this,new AccountManager.DefaultCallback(RegSetPwdActivity.this) {
					@Override
					public void onResult(int result, String loginName,
							String userDc, final String loginToken, Response response) {
						super.onResult(result, loginName, userDc, loginToken, response);
						Logger.info("注册完成:" + result);
						// Result 0 counts as success only when userDc is non-empty; otherwise it
						// is reported as status 1.
						if(result == 0){//注册成功，展示登陆状态
							if(TextUtils.isEmpty(userDc)){
								Logger.info(loginName + "注册失败！");
								notifyRegisterResult(1, response);
							}else{
								Toast.makeText(RegSetPwdActivity.this, loginName + "注册成功！",Toast.LENGTH_SHORT).show();
								notifyRegisterResult(0, response);
								if(LoginActivity.instance != null)
									LoginActivity.instance.finish();
								if(RegistActivity.instance != null){
									RegistActivity.instance.finish();
								}
							}
						}else if(result == 3112){//openid_bind_error #注册成功
							if(TextUtils.isEmpty(userDc)){
								Logger.info(loginName + "注册失败！");
								notifyRegisterResult(1, response);
							}else{//openid_bind_error #注册成功
								Toast.makeText(RegSetPwdActivity.this, loginName + "注册成功，openid绑定失败！",Toast.LENGTH_SHORT).show();
								notifyRegisterResult(0, response);
								if(LoginActivity.instance != null)
									LoginActivity.instance.finish();
								if(RegistActivity.instance != null){
									RegistActivity.instance.finish();
								}
							}
						}else{
							// Every other result code is reported as status 1, and this screen
							// stays open.
							HashMap<String,String> loginMap = new HashMap<String, String>();
							loginMap.put("retcode", String.valueOf(result));
							notifyRegisterResult(1, response);
						}
					}
				});
				Logger.debug("username:" + username);
			}
		});
        // The message is queued, not handled at once, so the extras read below are set before the
        // handler builds the step 1 tip from username and phoneOccupied.
        sendStepMessage(stepSetPassword);
        
        // The launching intent must carry extras, or getExtras() returns null here.
        username = getIntent().getExtras().getString("REQUEST_STRING_USERNAME");
        smsCode = getIntent().getExtras().getString("REQUEST_STRING_SMSCODE");
        phoneOccupied = getIntent().getExtras().getBoolean("REQUEST_STRING_ISPHONE_OCCUPID",false);
        paySuccess = getIntent().getExtras().getBoolean("REQUEST_STRING_ISPAYSUCCESS",false);
        Logger.debug("username:" + username);
        // A null or empty code is printed as is; any other code is masked.
        Logger.debug("smscode:" + (TextUtils.isEmpty(smsCode) ? smsCode : "******"));
        // May be null; step 2 then keeps the bind checkbox hidden.
        loginEntity = (LoginEntity) getIntent().getSerializableExtra(IpayAccountApi.TAG);
	}
	
	CheckedTextView bindAccountCheck;
	LoginEntity loginEntity;
	@Override
	public void showToastAtCenter(String desc) {
		Toast toast = null;
		toast = Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	@Override
	public void onClick(View v) {
		// The title bar back area only returns from step 2 to step 1; in step 1 it does nothing.
		if(v.getId() == ResourceIds.getIdRes(this, "title_bar_layout_back")){
			if(step == stepConfirmPassword)
				sendStepMessage(stepSetPassword);
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case stepSetPassword:
				step = stepSetPassword;
				passwordEdit.setText("");
				titleBar.setMasterTitle("设置密码");
				
				// The masked form assumes the username has at least 11 characters. It keeps
				// characters 0–2 and 7–10, so 13800001234 shows as 138****1234.
				if(!"".equals(username) && !phoneOccupied && username != null)
				tipText.setText("你已支付成功！我们将为您创建账号"+ 
						username.substring(0, 3) + "****" + 
						username.subSequence(7, 11) + "，为保障您的银行卡安全，请设置支付密码");
				else
				tipText.setText("设置登录支付密码，保证账号安全");
				
				// Step 1 hides submit, the title bar back arrow and the bind checkbox, so nothing
				// can be sent until a matching confirmation re-enables submit in step 2.
				submitButton.setVisibility(View.GONE);
				findViewById(ResourceIds.getIdRes(RegSetPwdActivity.this,"iv_left_button_back")).setVisibility(View.GONE);
				bindAccountCheck.setVisibility(View.GONE);
				break;
			case stepConfirmPassword:
				step = stepConfirmPassword;
				passwordEdit.setText("");
				titleBar.setMasterTitle("确认密码");
				tipText.setText("请再次填写支付密码以确认");
				findViewById(ResourceIds.getIdRes(RegSetPwdActivity.this,"iv_left_button_back")).setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				if(loginEntity != null && loginEntity.isHasOpenID())
					bindAccountCheck.setVisibility(View.VISIBLE);
				else
					bindAccountCheck.setVisibility(View.GONE);
				break;
			case MSG_DISABLE_SUBMIT:
				submitButton.setEnabled(false);
				break;
			case MSG_ENABLE_SUBMIT:
				submitButton.setEnabled(true);
				break;
			case MSG_SAVE_SUCCESS:
				showToastAtCenter("保存成功");
				hideSoftKeyboard();
				finish();
				break;
			case MSG_CLEAR_INPUT:
				passwordEdit.setText("");
				break;
			default:
				break;
			}
		};
	};
	
	private void sendStepMessage(int currentStep){
		Message msg = new Message();
		msg.what = currentStep;
		handler.sendMessage(msg);
	}
	
	//通知注册结果，成功时关闭当前页面
	private void notifyRegisterResult(int status, Response response){
		Message msg = new Message();
		// arg2 carries the status (0 success, 1 failure as called here) and obj the server
		// response; arg1 is always 2000.
		msg.arg1 = 2000;
		msg.arg2 = status;
		msg.obj = response;
		IpayAccountHolder.getInstance().getHandler().sendMessage(msg);
		// RESULT_OK is set before finish so that a caller that started this screen for a result
		// sees success.
		if(status == 0){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@SuppressLint("NewApi")
	public final void hideSoftKeyboard() {
		// peekDecorView returns null before the window's decor exists; the keyboard is then left
		// alone.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// When phoneOccupied is true and paySuccess is false, back in step 1 hides the keyboard
		// and opens a confirmation dialog instead of closing the screen.
		if(phoneOccupied && !paySuccess){//无密角色进入
			if(step == stepConfirmPassword)
				sendStepMessage(stepSetPassword);
			else if(step == stepSetPassword){
				hideSoftKeyboard();
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setTitle("提  示");
				builder.setMessage("您确定要放弃设置密码?");
				builder.setMessageCenter(true);
				builder.setNegativeButton("取  消", new DialogCancelListener(RegSetPwdActivity.this));
				builder.setPositiveButton("确  定", new DialogConfirmListener(RegSetPwdActivity.this));
				builder.show();
			}
		}else{
			// Outside the dialog case, back only returns from step 2 to step 1, and super is never
			// called, so the back key alone does not close this screen.
			if(step == stepConfirmPassword)
				sendStepMessage(stepSetPassword);
		}
	}
}
