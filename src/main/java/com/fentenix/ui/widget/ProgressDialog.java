package com.fentenix.ui.widget;

import android.content.Context;

/**
 * 带提示文字的等待框，创建即显示
 */
public class ProgressDialog extends IPayLoadingDialog {

	public ProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		show();
	}
}
