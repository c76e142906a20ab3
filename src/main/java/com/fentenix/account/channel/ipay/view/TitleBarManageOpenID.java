package com.fentenix.account.channel.ipay.view;

import android.app.Activity;
import android.view.View;

import com.fentenix.ui.view.TitleBarManageUI;

/**
 * 账号界面的标题栏
 */
public class TitleBarManageOpenID extends TitleBarManageUI {

	public TitleBarManageOpenID(Activity activity, View titleBarView) {
		super(activity, titleBarView);
	}
}
