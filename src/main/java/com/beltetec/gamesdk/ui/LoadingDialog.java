/*
 * Wraps a centred, title-less, wrap-content loading dialog whose style, layout and view ids are
 * looked up by name at runtime; show updates its message and opens it if hidden, and dismiss
 * closes it only when it is showing.
 */
package com.beltetec.gamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetec.gamesdk.util.ResourceUtil;

/**
 * 等待框
 * 
 *
 */
public class LoadingDialog {

	/**
	 * Close-type values for the constructor; any other value leaves the Dialog's default
	 * touch-outside behaviour unchanged.
	 */
	public static final int CLOSE_ON_TOUCH_OUTSIDE = 1;
	public static final int TOUCH_NOT_CLOSE = 3;

	private Dialog mDialog;
	TextView mTextView;
	ProgressBar mProgressBar;

	/**
	 * The dialog is built eagerly here, so the context must be able to resolve the named
	 * resources.
	 */
	public LoadingDialog(Context context, int closeType) {
		mDialog = creatDialog(context, closeType);
	}

	private Dialog creatDialog(Context context, int closeType) {
		// 初始化界面
		final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId("CustomDialog", context));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceUtil.getLayoutId("oacg_game_web_loading_dialog", context));
		// 设置是否外部可以取消弹窗
		if (closeType == TOUCH_NOT_CLOSE) {
			// 设置外部不可以取消
			dialog.setCanceledOnTouchOutside(false);
		} else if (closeType == CLOSE_ON_TOUCH_OUTSIDE) {
			// 让外部可以取消
			dialog.setCanceledOnTouchOutside(true);
		}

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		mTextView = (TextView) dialog.findViewById(ResourceUtil.getId("tv_msg", context));
		mProgressBar = (ProgressBar) dialog.findViewById(ResourceUtil.getId("loading_process_dialog_progressBar", context));
		return dialog;
	}

	public void show(String msg) {
		
		// The text is updated even when the dialog is already showing, so repeated calls change
		// the message of the open dialog.
		mTextView.setText(msg);
		
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
