/*
 * Singleton that shows an error text as a short centered toast on the activity passed to the
 * latest init call. Each init call replaces that activity.
 */
package com.fentenix.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.paycode.PayRetCode;

public class ErrorWrapper {
	private static ErrorWrapper instance;

	private ErrorWrapper() {

	}

	public static synchronized ErrorWrapper init(BaseActivity activity) {
		if (instance == null) {
			instance = new ErrorWrapper();
		}
		currentActivity = activity;
		return instance;
	}
	
	public void onWrapper(int errorCode,String errMsg){
		// Cancel codes are ignored silently, and an empty message gets a default network text.
		if(errorCode==PayRetCode.PAY_CANCEL){
			return;
		}
		try {
			if (TextUtils.isEmpty(errMsg)) {
				errMsg = "网络连接失败，请检查网络";
			}	
			Toast toast = Toast.makeText(currentActivity,
					errMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private static BaseActivity currentActivity;
}
