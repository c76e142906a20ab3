package com.fentenix.fastpay.view;

import android.content.Context;
import android.view.View;

import com.fentenix.ui.view.TitleBarManageUI;

/***
 * 一键支付界面的标题栏
 */
public class TitleBarManageOneClick extends TitleBarManageUI {

	public TitleBarManageOneClick(Context context, View titleBarView) {
		super(context, titleBarView);
	}
}
