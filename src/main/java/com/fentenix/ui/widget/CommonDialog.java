package com.fentenix.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.ui.resources.ResourceIds;

/**
 * 通用提示框：标题、内容(文字或自定义 View)、可选勾选项、至多三个按钮
 */
public class CommonDialog extends android.app.Dialog {

	public CommonDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private boolean messageCenter;
		private boolean cancelable = true;
		private View contentView;
		private String checkTips;
		private String positiveText, negativeText, neutralText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
		private CheckBox checkBox;
		private String positiveBg;
		/** 确认按钮：正按钮，没有时为唯一显示的中间按钮 */
		private Button positiveButton;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessageCenter(boolean center) {
			this.messageCenter = center;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/** 显示一个勾选项，状态由 getCheckStat() 读取 */
		public Builder setCheckMesssageTips(String tips) {
			this.checkTips = tips;
			return this;
		}

		public boolean getCheckStat() {
			return checkBox != null && checkBox.isChecked();
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			neutralText = text;
			neutralListener = listener;
			return this;
		}

		public void setPositiveButton_bg(Context context, String drawableName) {
			positiveBg = drawableName;
			if (positiveButton != null) {
				positiveButton.setBackgroundResource(ResourceIds.getDrawableRes(context, drawableName));
			}
		}

		public CommonDialog show() {
			final CommonDialog dialog = new CommonDialog(context);
			View layout = LayoutInflater.from(context).inflate(
					ResourceIds.getLayoutRes(context, "ipay_common_dialog_layout"), null);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);

			TextView titleView = (TextView) layout.findViewById(ResourceIds.getIdRes(context, "tv_dialog_title"));
			titleView.setText(title);
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);

			TextView messageView = (TextView) layout.findViewById(ResourceIds.getIdRes(context, "tv_dialog_message"));
			LinearLayout contentLayout = (LinearLayout) layout.findViewById(ResourceIds.getIdRes(context, "ll_dialog_content"));
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				contentLayout.addView(contentView);
			} else {
				messageView.setText(message);
				if (messageCenter) {
					messageView.setGravity(Gravity.CENTER);
				}
			}

			checkBox = (CheckBox) layout.findViewById(ResourceIds.getIdRes(context, "cb_dialog_check"));
			checkBox.setText(checkTips);
			checkBox.setVisibility(checkTips == null ? View.GONE : View.VISIBLE);

			positiveButton = button(dialog, layout, "btn_dialog_positive", positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			button(dialog, layout, "btn_dialog_negative", negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			Button neutralButton = button(dialog, layout, "btn_dialog_neutral", neutralText, neutralListener,
					DialogInterface.BUTTON_NEUTRAL);
			if (positiveButton == null) {
				positiveButton = neutralButton;
			}
			if (positiveBg != null) {
				setPositiveButton_bg(context, positiveBg);
			}

			dialog.show();
			return dialog;
		}

		/** 未设置文字的按钮隐藏，返回 null；点击时先回调再关闭 */
		private Button button(final CommonDialog dialog, View layout, String id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) layout.findViewById(ResourceIds.getIdRes(context, id));
			if (text == null) {
				button.setVisibility(View.GONE);
				return null;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
			return button;
		}
	}
}
