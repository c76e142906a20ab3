package com.fentenix.fastpay.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.fastpay.model.BankCardInfo;

/**
 * 展示一项银行卡信息："名称：值"
 */
public class ShowView extends LinearLayout {

	public ShowView(Context context, BankCardInfo info) {
		super(context);
		setOrientation(HORIZONTAL);
		TextView labelView = new TextView(context);
		labelView.setText(info.getLabel() + "：");
		addView(labelView);
		TextView valueView = new TextView(context);
		valueView.setText(info.getValue());
		addView(valueView);
	}
}
