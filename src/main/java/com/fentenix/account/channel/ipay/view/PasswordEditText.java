package com.fentenix.account.channel.ipay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 账号界面的 6 位数字支付密码输入框
 */
public class PasswordEditText extends com.fentenix.ui.widget.PasswordEditText {

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
