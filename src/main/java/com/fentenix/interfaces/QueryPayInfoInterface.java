package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.QueryPayResultCallback;

/**
 * 支付结果查询
 */
public interface QueryPayInfoInterface {
	void onQueryPayResult(Activity activity, boolean isCharge, PayInfoBean payInfo, QueryPayResultCallback callback);
}
