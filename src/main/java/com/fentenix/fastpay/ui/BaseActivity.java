/*
 * Base for the one-click pay screens. onCreate sets the orientation from DeviceUtil, registers the
 * activity with ActivityManager and logs an event whose code is chosen by the subclass:
 * InputBankCarNoActivity, InputBankCarMoreInfoActivity, or any other. The back key, leaving the
 * app and the cancel dialog log codes the same way. Exiting the pay flow calls finishOneKeyPay,
 * which closes every registered screen, then OneClickPayHelper.callback.onPayCancel. startActivity
 * overrides add FLAG_ACTIVITY_NO_USER_ACTION, and keyboard helpers handle focus and the input
 * method.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fentenix.http.OneClickPayHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.SessionTracker;

@SuppressLint({"NewApi"})
public class BaseActivity extends Activity
{
  private static final String TAG = BaseActivity.class.getSimpleName();
  // When true, the back key ends the whole pay flow instead of the default handling; nothing in
  // this class sets it, so subclasses must.
  protected boolean payInProgress;

  protected void onCreate(Bundle savedInstanceState)
  {
    // Has to run before any setContentView, which subclasses call after super.onCreate returns.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    int orientation = DeviceUtil.getScreenOrientation(this);
    // The value from DeviceUtil is kept when it is 0 or 6; any other value, for example 1 or 8,
    // falls through to portrait (1).
    if(orientation == 0)
    {
    	setRequestedOrientation(0); //Landscape
    }
    else if (orientation == 6)
    {
    	setRequestedOrientation(6); //Reverse Landscape
    }
    else
    {
    	setRequestedOrientation(1); //Portrait
    }
    
    // Registering here is what lets finishOneKeyPay close this screen later.
    ActivityManager.getInstance().addActivity(this);
    if (this instanceof InputBankCarNoActivity) {
		SessionTracker.logEvent("010002", null);
	} else if (this instanceof InputBankCarMoreInfoActivity) {
		SessionTracker.logEvent("010102", null);
	} else {
		SessionTracker.logEvent("010202", null);
	}
  }
  
  /**finish掉所有实现一键支付的所涉及的Activity*/
  public void finishOneKeyPay() {
		ActivityManager.getInstance().finishAllActivity();
	}

  /**点击返回键时监听事件 */
  public boolean onKeyDown(
		  int keyCode,
		  KeyEvent event)
  {
	  // Back key during a payment logs the event (only for InputBankCarNoActivity), runs the
	  // onKeyBack hook, finishes all pay screens and reports cancellation. Returning true stops
	  // the default handling from acting on the event again.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) && (payInProgress))
    {
		  if (this instanceof InputBankCarNoActivity) {
				SessionTracker.logEvent("010000", null);
			}
      onKeyBack();
      
      // 点击直接退出
      finishOneKeyPay();
      
      // Assumes OneClickPayHelper.callback was set; a null static field here throws when back is
      // pressed.
      OneClickPayHelper.callback.onPayCancel();
      return true;
    }
    
	// Without a payment in progress it only logs a per-screen code and leaves the key to the
	// default Activity handling.
	if (this instanceof InputBankCarNoActivity) {
		SessionTracker.logEvent("010000", null);
	} else if (this instanceof InputBankCarMoreInfoActivity) {
		SessionTracker.logEvent("010100", null);
	} else {
		SessionTracker.logEvent("010200", null);
	}
	return super.onKeyDown(keyCode, event);
  }
  
  /**返回键退出支付前调用，子类可覆盖*/
  public void onKeyBack(){
  }
  
  public void onKeyBackSure(){
  }
  
  public void onKeyBackCancle(){
	  
  }
  
  protected void onUserLeaveHint() {
	// Runs when the user leaves through Home or a similar action; starts made by this class's
	// startActivity overrides do not reach it.
	if (this instanceof InputBankCarNoActivity) {
		SessionTracker.logEvent("010001", null);
	} else if (this instanceof InputBankCarMoreInfoActivity) {
		SessionTracker.logEvent("010101", null);
	} else {
		SessionTracker.logEvent("010201", null);
	}
	super.onUserLeaveHint();
  }

  // 启动新界面时不触发当前界面的onUserLeaveHint
  @Override
  public void startActivity(Intent intent) {
    // OR-ing keeps the caller's flags. NO_USER_ACTION stops the system calling onUserLeaveHint
    // here, so moving between pay screens is not logged as leaving.
    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    super.startActivity(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    super.startActivityForResult(intent, requestCode);
  }

  /**
   * 支付取消界面弹出 dialogType = 0 或1
   */
  public void showCancleDialog(final int dialogType) {
		// dialogType 0 logs the cancel-confirm codes; any other value logs the same codes as the
		// back key. The negative button only closes the dialog, so the pay flow continues.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("支付未完成，是否退出?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissed first so the dialog is not left on a window that finishOneKeyPay is
				// about to finish.
				dialog.dismiss();
				finishOneKeyPay();
				OneClickPayHelper.callback.onPayCancel();
				// 退出一键支付
				if (dialogType == 0) {
					if (BaseActivity.this instanceof InputBankCarNoActivity) {
						SessionTracker.logEvent("010004", null);
					} else if (BaseActivity.this instanceof InputBankCarMoreInfoActivity) {
						SessionTracker.logEvent("010104", null);
					} else {
						SessionTracker.logEvent("010203", null);
					}
					} else {
						if (BaseActivity.this instanceof InputBankCarNoActivity) {
							SessionTracker.logEvent("010000", null);
						} else if (BaseActivity.this instanceof InputBankCarMoreInfoActivity) {
							SessionTracker.logEvent("010100", null);
						} else {
							SessionTracker.logEvent("010200", null);
						}
					}
			}
		});
		builder.show();
	}
  
  /*
   * 让输入框获得焦点，竖屏时延迟弹出软键盘
   */
  public void showSoftKeyBoard(EditText pEditText) {
	// Orientation 1 is the portrait case set up in onCreate. There, focus is requested at once and
	// the keyboard is shown 200 ms later on the view's queue; other orientations only get focus.
	if (DeviceUtil.getScreenOrientation(this) == 1) {
		pEditText.setFocusable(true);
		pEditText.setFocusableInTouchMode(true);
		pEditText.requestFocus();
		pEditText.postDelayed(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) pEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pEditText, 0);
			}
		}, 200);
	} else {
		pEditText.setFocusable(true);
		pEditText.setFocusableInTouchMode(true);
		pEditText.requestFocus();
	}
}

  /*
   * 关闭 输入法键盘
   */
  public void closedSoftKeyBoard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
			// 传入this的TOKEN
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
}
