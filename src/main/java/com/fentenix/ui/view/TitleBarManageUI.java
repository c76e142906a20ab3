/*
 * Wraps an already inflated title bar view. The constructor finds its two title texts, its left
 * and right images and its back area once, and the setters then change their text, image or
 * visibility.
 */
package com.fentenix.ui.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resources.ResourceIds;

/***
 * 管理标题栏的类
 */
public class TitleBarManageUI {
	private RelativeLayout backLayout;
	private ImageView leftImageView, rightImageView;
	private Context context;
	// 标题文字
	private TextView masterTitleView, subTitleView;

	public TitleBarManageUI(Context context, View titleBarView) {
		this.context = context;

		// Each view is found by resource name through ResourceIds with the given context, so the
		// passed view must contain views with these exact names.
		masterTitleView = (TextView) titleBarView.findViewById(ResourceIds.getIdRes(this.context,
				"tv_left_title_master"));
		subTitleView = (TextView) titleBarView.findViewById(ResourceIds.getIdRes(this.context,
				"tv_left_title_sub"));

		leftImageView = (ImageView) titleBarView.findViewById(ResourceIds.getIdRes(this.context,
				"iv_left_button_back"));
		rightImageView = (ImageView) titleBarView.findViewById(ResourceIds.getIdRes(this.context,
				"iv_right_button_aipay"));

		backLayout = (RelativeLayout) titleBarView.findViewById(ResourceIds.getIdRes(this.context,
				"title_bar_layout_back"));
		// Registering a listener makes the back area clickable, so taps on it are handled here.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * The int overloads take a string resource id, and the String overloads set literal text.
	 */
	public void setMasterTitle(int msgId) {
		masterTitleView.setText(msgId);
	}

	public void setMasterTitle(String masterTitle) {
		masterTitleView.setText(masterTitle);
	}

	public void setSubTitle(int subId) {
		subTitleView.setText(subId);
	}

	public void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}

	/**
	 * Visibility is applied first, and the background is replaced only when the image is shown, so
	 * a call with View.GONE hides it, ignores resId and keeps the old background.
	 */
	public void setLeftImageView(int resId, int visibility) {
		leftImageView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			leftImageView.setBackgroundResource(resId);
		}
	}

	/**
	 * Same rule as the left image.
	 */
	public void setRightImageView(int resId, int visibility) {
		rightImageView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			rightImageView.setBackgroundResource(resId);
		}
	}

}
