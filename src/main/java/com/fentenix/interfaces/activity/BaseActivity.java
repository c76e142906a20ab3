/*
 * Base activity that drops the title bar on creation and sets the orientation from
 * DeviceUtil.getOrientation. It also creates a PreferencesHelper and registers itself with
 * ActivityManager. That registration lets finishFullPyaHub close every registered screen and clear
 * the account, view and cashier caches. It also offers helpers for the soft keyboard, centred
 * toasts and a single loading dialog held in loadingDialog.
 */
package com.fentenix.interfaces.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.service.logs.EventLogger;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.Logger;

@SuppressLint("NewApi") 
public class BaseActivity extends Activity {

	private static final String TAG = BaseActivity.class.getName();
	IPayLoadingDialog loadingDialog;

	protected PreferencesHelper preferencesHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before content is set, so it comes ahead of
		// everything else.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always stores isCreated, so any re-creation from saved state
		// finishes at once. Orientation, preferences and ActivityManager registration are skipped
		// in that case.
		if(savedInstanceState!=null&&savedInstanceState.getBoolean("isCreated")){
			Logger.log(TAG+"=======内存异常==========");
			finish();
			return;
		}
		
		int orientation = DeviceUtil.getOrientation(this);
		
		// Only the two landscape values are kept; every other orientation value results in
		// portrait.
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		preferencesHelper = new PreferencesHelper(this);
		
		ActivityManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCreated", true);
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
	}
	
	public void finishFullPyaHub() {
		// Events are flushed before the activities close and the caches are torn down.
		EventLogger.flush();
		ActivityManager.getInstance().finishAllActivity();
		AccountCacheHelper.getInstance().destroy();
		ViewInfoCache.destroy();
		Cashier.destroy();
	}

	// 显示软件盘
	public void showSoftKeyBoard(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Showing the keyboard is delayed 200 ms after the focus request above.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 200);
	}

	// 关闭软件盘
	public void closedSoftKeyBoard() {
		// Does nothing when no view has focus.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showToastAtCenter(String str) {
		Toast toast  = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * title is not used. The dialog is built on the given activity and shows only content.
	 */
	public void showPrograssBar(Activity activity,String title,String content){
		Logger.debug("---this is show prograss---");
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage(content);
		loadingDialog.show();
	}

	public void prograssBarDismiss(){
		Logger.debug("---this is dismiss prograss---");
		// The reference is cleared only after a dialog that is still showing gets dismissed.
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
}
