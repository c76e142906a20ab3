/*
 * Checks the user's payment password before opening a screen that changes the password or a
 * small-amount value. A text watcher starts the check as soon as the field holds six characters:
 * it shows a loading dialog, keeps the plain input in inputPassword, and sends it through
 * AesKeyCryptor.encodePwd to SDKMain.paypwdCheck with a PaypwdCheckListener. On RetCode 0 the
 * listener opens the next activity chosen by the MODIFY_KEY extra, passes the entered password
 * along, and finishes this screen. Otherwise it clears the field and shows a dialog whose button
 * action depends on the code. The loadingDialog field is shared by the watcher and the listener,
 * and every listener callback dismisses it and sets it to null.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.PaypwdCheckResp;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheckPasswordActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = AccountCheckPasswordActivity.class.getSimpleName();
	
	/**
	 * The extra named MODIFY_KEY is compared only with MODIFY_VALUES, which routes to the
	 * small-amount screen; any other or missing value, MODIFY_PASSWORD included, routes to the
	 * password change screen.
	 */
	public static final String MODIFY_KEY = "MODIFY_KEY";
	public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";
	public static final String MODIFY_VALUES = "MODIFY_VALUES";
	
	private TitleBarManageUI titleBar = null;
	
    private RelativeLayout backLayout = null;
    
    private TextView tipText;
    private Button submitButton;
    
    private PasswordEditText passwordInput;
    

	/**
	 * Response codes that PaypwdCheckListener compares against the header RetCode to choose what
	 * the error dialog's button does.
	 */
	public final int RetCode_351 = 0x190B;
	
	public final int RetCode_352 = 0x1900;
	public final int RetCode_2020 = 2020;
	public final int RetCode_2010 = 2010;
	public final int RetCode_other = 99999;
	public final int RetCode_0 = 0;//成功

	/**
	 * Extra key under which the plain six-character input, not the encoded form, is handed to the
	 * next activity.
	 */
	public static final String OLD_PAY_PWD = "OLD_PAY_PWD";//旧密码

	private String inputPassword;//输入的支付密码
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_ui_modify_password_layout"));
		
		final View titleBarView = this.findViewById(ResourceIds.getIdRes(this, "fentenix_ui_title_bar"));
		titleBar = new TitleBarManageUI(this, titleBarView);
		
		titleBar.setMasterTitle("密码安全校验");
		titleBar.setSubTitle("爱贝收银台");
		titleBar.setRightImageView(-1, View.GONE);
		
        backLayout = (RelativeLayout) titleBarView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back"));
        backLayout.setOnClickListener(this);

        tipText = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_tip"));
        passwordInput = (PasswordEditText) findViewById(ResourceIds.getIdRes(this, "passwordEditText"));

		TextView masterTitleText = (TextView) findViewById(ResourceIds.getIdRes(this,"tv_left_title_master"));
		masterTitleText.setText("验证支付密码");

        // Tapping opens the keyboard by hand, which matters in input mode 0 where the field is
        // made non-focusable.
        passwordInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftKeyBoard(passwordInput);
			}
		});
        
        // 该输入模式下密码框不获取焦点
        if(DeviceUtil.getInputMode(this) == 0){
        	passwordInput.setFocusable(false);
        }

		passwordInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A request goes out each time a change leaves exactly six characters; shorter
				// input sends nothing, and each request gets a new loading dialog.
				if(s.length() == 6){
					loadingDialog = new IPayLoadingDialog(AccountCheckPasswordActivity.this);
					loadingDialog.setMessage("正在校验支付密码...");
					loadingDialog.show();
					inputPassword = s.toString();
					SDKMain.getInstance().paypwdCheck(AesKeyCryptor.encodePwd(inputPassword), new PaypwdCheckListener());
				}
			}


			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		submitButton = (Button) findViewById(ResourceIds.getIdRes(this,"btn_submit"));

		// Clearing to length 0 does not reach the six-character check, so no request is sent here.
		passwordInput.setText("");
		tipText.setText("请输入支付密码以验证身份");
		// The submit button stays hidden because submission happens on its own at six characters.
		submitButton.setVisibility(View.GONE);

    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceIds.getIdRes(this, "title_bar_layout_back")) {
			closedSoftKeyBoard();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    private IPayLoadingDialog loadingDialog;
    /**
     * 检测原密码是否输入正确
     */
    final class PaypwdCheckListener implements IHttpReqTaskListener {
		
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExeute(JSONObject json) {
			// Nulling the field after dismissing makes the guard skip any later callback for the
			// same request.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
			Logger.log(json.toString());
			PaypwdCheckResp response = (PaypwdCheckResp)PaypwdCheckResp.decodeJson(PaypwdCheckResp.class, json);
			
			// Success needs both a decoded response and RetCode 0; a response that fails to decode
			// goes to the else branch with ret at -1.
			if(response != null && response.getmHeader().RetCode == RetCode_0) {
				
				Intent intent = null;

				if(MODIFY_VALUES.equals(getIntent().getStringExtra(MODIFY_KEY))) {
					intent = new Intent(AccountCheckPasswordActivity.this, AccountSmallAmountValueActivty.class);
				} else {
					intent = new Intent(AccountCheckPasswordActivity.this, AccountModifyPasswordActivity.class);
				}
				// 传递原密码
				intent.putExtra(OLD_PAY_PWD, inputPassword);
				// finish after starting the next screen removes this check screen from the back
				// stack.
				startActivity(intent);
				finish();
			} else {
				// -1 matches none of the codes in the button handler, so that dialog's button only
				// dismisses it.
				int ret = -1;
				String errMsg = "";
				if(response != null){ 
					ret = response.getmHeader().RetCode;
				}  
				if(response != null && !TextUtils.isEmpty(response.getmHeader().ErrMsg)) {
					errMsg = response.getmHeader().ErrMsg;
				} else {
					errMsg = ResourceIds.getStringValue(AccountCheckPasswordActivity.this, "ipay_network_unconnent");
				}

				Logger.logError(errMsg);
				final int code = ret;
				final String message = errMsg;
				CommonDialog.Builder builder = new CommonDialog.Builder(AccountCheckPasswordActivity.this);
				builder.setTitle("提  示");

				// Clearing the field lets the user type again; the empty text does not trigger a
				// new check.
				passwordInput.setText("");
				LayoutInflater inflater = LayoutInflater.from(AccountCheckPasswordActivity.this);
				View view = inflater.inflate(ResourceIds.getLayoutRes(AccountCheckPasswordActivity.this, "ipay_ui_common_tip_layout"), null);
				TextView textTip = (TextView) view.findViewById(ResourceIds.getIdRes(AccountCheckPasswordActivity.this, "tv_tip"));
				ImageView imageTip = (ImageView) view.findViewById(ResourceIds.getIdRes(AccountCheckPasswordActivity.this, "image_tip"));
				imageTip.setVisibility(View.GONE);
				textTip.setText(message);
				builder.setContentView(view);
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Codes 0x190B and 99999 reopen the keyboard for another try; 2020 and
						// 2010 close the payment screens and report result 3 with the message; any
						// other code only closes the dialog.
						if (code == RetCode_351) {
							showSoftKeyBoard(passwordInput);
						} else if (code == RetCode_2020 || code == RetCode_2010) {
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(3, "",message);
						}  else if (code == RetCode_other) {
							showSoftKeyBoard(passwordInput);
						}
						dialog.dismiss();
					}
				});
				builder.show();

				Map<String, String> actionParams = new HashMap();
				actionParams.put("msg", String.valueOf(code));
			}
		}
		
		@Override
		public void onError(JSONObject json) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
			String message = "";
			int ret = -1;
			try {
				// optString yields an empty string when ErrMsg is missing, so the fallback text
				// applies; a missing RetCode makes getInt throw and leaves ret at -1.
				message = json.optString("ErrMsg");
				ret = json.getInt(ABSHeader.Ret_Code);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (TextUtils.isEmpty(message)) {
				message = ResourceIds.getStringValue(AccountCheckPasswordActivity.this, "ipay_network_unconnent");
			}
			Map<String, String> actionParams = new HashMap();
			actionParams.put("msg", String.valueOf(ret));
			// Unlike onPostExeute, this path shows no dialog of its own; the code and message go
			// to ErrorWrapper.
			ErrorWrapper.init(AccountCheckPasswordActivity.this).onWrapper(ret, message);
		}

		@Override
		public void dismissPD() {
			// Same guarded dismissal as the other callbacks, so the dialog is closed at most once
			// per request.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog.cancel();
				loadingDialog = null;
			}
		}
	};
}
