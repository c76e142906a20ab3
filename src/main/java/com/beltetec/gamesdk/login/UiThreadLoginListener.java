/*
 * Forwards login results to a wrapped OnLoginListener by posting each callback onto the Handler's
 * thread. The delegate is set with setListener after construction, and the null check runs on the
 * calling thread, so callbacks that arrive before a delegate is set are discarded rather than
 * queued.
 */
package com.beltetec.gamesdk.login;

import android.os.Handler;

import com.beltetec.oacguaa.cbdata.CbUserInfoData;

public final class UiThreadLoginListener implements OnLoginListener {

	private Handler handler;
	private OnLoginListener listener;

	public UiThreadLoginListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onLoginComplete(final CbUserInfoData data) {
		if (listener != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					listener.onLoginComplete(data);
				}
			});
		}
	}

	@Override
	public final void onLoginError(final String msg) {
		if (listener != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					listener.onLoginError(msg);
				}
			});
		}
	}

	@Override
	public final void onLoginCancel() {
		if (listener != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					listener.onLoginCancel();
				}
			});
		}
	}

	public final void setListener(OnLoginListener listener) {
		this.listener = listener;
	}
	
	public final OnLoginListener getListener() {
		return this.listener;
	}
}
