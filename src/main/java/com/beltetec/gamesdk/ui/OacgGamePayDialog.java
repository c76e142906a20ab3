/*
 * Shows a centred dialog, which outside touches do not close, summarising an order's type,
 * account, subject and amount, and on confirm pays it through a new FenteNixChannel. The outcome
 * reaches the listener given at construction on the main thread, and then the dialog closes.
 * Showing the dialog dispatches a service_float_dismiss event with TRUE through ServiceManager,
 * and every dismissal dispatches it with FALSE. The confirm button pays the order stored by show,
 * so show has to come before a confirm click.
 */
package com.beltetec.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltetec.event.Event;
import com.beltetec.gamesdk.pay.OnPayListener;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.gamesdk.pay.channel.FenteNixChannel;
import com.beltetec.gamesdk.pay.channel.PayChannel;
import com.beltetec.gamesdk.util.NetworkUtil;
import com.beltetec.gamesdk.util.ResourceUtil;
import com.beltetec.gamesdk.util.ToastUtil;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.service.ServiceManager;

public class OacgGamePayDialog implements View.OnClickListener{

	private Activity mActivity;
    private OnPayListener mOnPayListener;
    private Dialog mDialog;

	private TextView tv_pay_type;
	private TextView tv_user_id;
	private TextView tv_record_name;
	private TextView tv_record_amount;

	private PayRequestData mPayRequestData;


    public OacgGamePayDialog(Activity activity, OnPayListener onPayListener) {
    	this.mActivity = activity;
		this.mOnPayListener = onPayListener;
    	mDialog = creatDialog(activity);
		// This listener is registered once, so the FALSE event fires on every dismissal, including
		// the one doResult triggers.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
                ServiceManager.getInstance().dispatch(
                        new Event("service_float_dismiss", Boolean.FALSE));
			}
		});
    }

	/**
	 * The style, layout and view ids are looked up by name through ResourceUtil, so the layout
	 * must contain iv_back, btn_commit and the four tv_ ids, or the lookups return null.
	 */
	private Dialog creatDialog(Activity activity) {
		// 初始化界面
		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId("CustomDialog", activity));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceUtil.getLayoutId("oacg_game_sdk_user_pay_ui", activity));
		dialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		dialog.findViewById(ResourceUtil.getId("iv_back", activity)).setOnClickListener(this);
		dialog.findViewById(ResourceUtil.getId("btn_commit", activity)).setOnClickListener(this);

		tv_pay_type = (TextView)dialog.findViewById(ResourceUtil.getId("tv_pay_type", activity));
		tv_user_id = (TextView)dialog.findViewById(ResourceUtil.getId("tv_user_id", activity));
		tv_record_name = (TextView)dialog.findViewById(ResourceUtil.getId("tv_record_name", activity));
		tv_record_amount = (TextView)dialog.findViewById(ResourceUtil.getId("tv_record_amount", activity));
		return dialog;
	}

	public void show(PayRequestData data) {
		
		// A second show while the dialog is visible is ignored, and the order already displayed is
		// kept.
		if(mDialog.isShowing()){
			return;
		}
		
		if (data == null) {
			ToastUtil.showToast(mActivity, "订单号为空");
			return ;
		}

		this.mPayRequestData = data;

		tv_pay_type.setText(data.getOrderType());
		tv_user_id.setText(OacgUaaSDK.getInstance().getUserBaseTokenData().getUser_account());
		tv_record_name.setText(data.getSubject());
		// The amount is a float, so 6 is shown as "6.0 元".
		tv_record_amount.setText(data.getAmount() + " 元");

		mDialog.show();
        ServiceManager.getInstance().dispatch(
                new Event("service_float_dismiss", Boolean.TRUE));
	}

	public void dismiss() {
		// mActivity and the stored order are cleared only when the dialog was showing.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
			mActivity = null;
			mPayRequestData = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Ids are compared with names resolved at click time; the back button only closes the
		// dialog and reports nothing to the pay listener.
		if(id == ResourceUtil.getId("iv_back", mActivity)){
			dismiss();
			
		}else if(id == ResourceUtil.getId("btn_commit", mActivity)){

			// Each click creates a fresh channel, which reports to the anonymous listener built in
			// onPay.
			FenteNixChannel payChannel = new FenteNixChannel();
			onPay(payChannel, mPayRequestData);
		}
	}

	private void onPay(PayChannel payChannel, PayRequestData payRequestData) {
		
		// Without a network only a toast appears; the dialog stays open and no listener method is
		// called.
		if(!NetworkUtil.isNetworkAvailable(mActivity)) {
			ToastUtil.showToast(mActivity, "无网络连接，连接网络后重试！");
			return;
		}
		
		payChannel.startPay(payRequestData, mActivity, new OnPayListener() {

			@Override
			public void onPayComplete(String data) {
				// 301, 302 and 303 tag complete, error and cancel for doResult.
				doResult(301, data);
			}

			@Override
			public void onPayErr(String data) {
				doResult(302, data);
			}

			@Override
			public void onPayCancel() {
				doResult(303, "");
			}

		});
	}

	private void doResult(final int code, final String msg) {
		// Posting to the main Looper does not depend on mActivity, which dismiss may have cleared,
		// and it moves callbacks from the channel's worker thread onto the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mOnPayListener != null) {
					// Any code other than 301 or 303, including 302, is reported as an error.
					if (code == 301) {
						mOnPayListener.onPayComplete(msg);
					} else if (code == 303) {
						mOnPayListener.onPayCancel();
					} else {
						mOnPayListener.onPayErr(msg);
					}
				}
				// The dialog is dismissed after the listener runs, whatever the outcome.
				dismiss();
			}
		});
	}
}
