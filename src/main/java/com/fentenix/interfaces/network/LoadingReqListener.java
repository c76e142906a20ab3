package com.fentenix.interfaces.network;

import android.content.Context;

import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.widget.IPayLoadingDialog;

import org.json.JSONObject;

/**
 * 请求期间显示等待框；应答与出错(都带 RetCode)交给同一个 onResult
 */
public abstract class LoadingReqListener implements IHttpReqTaskListener {
	private final IPayLoadingDialog loadingDialog;

	public LoadingReqListener(Context context, String message) {
		loadingDialog = new IPayLoadingDialog(context);
		loadingDialog.setMessage(message);
	}

	protected abstract void onResult(JSONObject json);

	@Override
	public void onPreExecute() {
		loadingDialog.show();
	}

	@Override
	public void onPostExeute(JSONObject json) {
		dismissPD();
		onResult(json);
	}

	@Override
	public void onError(JSONObject json) {
		dismissPD();
		onResult(json);
	}

	@Override
	public void dismissPD() {
		loadingDialog.dismiss();
	}
}
