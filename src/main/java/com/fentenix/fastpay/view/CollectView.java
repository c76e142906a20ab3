package com.fentenix.fastpay.view;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.fastpay.model.PayState;
import com.fentenix.ui.resources.ResourceIds;

/**
 * 采集一项银行卡信息：名称、输入框、右侧图标及下方提示
 */
public class CollectView extends LinearLayout {
	private PayState collectEntity;
	private EditText inputEditText;
	private ImageView clearImageView;

	public CollectView(Context context, PayState entity, TextWatcher watcher) {
		super(context);
		this.collectEntity = entity;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(
				ResourceIds.getLayoutRes(context, "ipay_oneclickpay_layout_collect_item"), this, true);

		TextView labelView = (TextView) findViewById(ResourceIds.getIdRes(context, "tv_collect_label"));
		labelView.setText(entity.getLabel());
		inputEditText = (EditText) findViewById(ResourceIds.getIdRes(context, "et_collect_input"));
		inputEditText.setHint(entity.getHint());
		inputEditText.addTextChangedListener(watcher);
		clearImageView = (ImageView) findViewById(ResourceIds.getIdRes(context, "iv_collect_right"));
		clearImageView.setVisibility(View.GONE);

		TextView tipView = (TextView) findViewById(ResourceIds.getIdRes(context, "tv_tip_value"));
		if (entity.isShowTip()) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(entity.getTip());
		} else {
			tipView.setVisibility(View.GONE);
		}
	}

	public EditText getEditTextInput() {
		return inputEditText;
	}

	public ImageView getImageViewClear() {
		return clearImageView;
	}

	public PayState getCollectEntity() {
		return collectEntity;
	}
}
