package com.fentenix.ui.widget;

import android.content.Context;

/**
 * 加载等待框
 */
public class IPayLoadingDialog extends android.app.ProgressDialog {

	public IPayLoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}
}
