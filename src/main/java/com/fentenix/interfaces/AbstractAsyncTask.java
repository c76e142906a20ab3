package com.fentenix.interfaces;

import android.app.Activity;

/**
 * 异步任务：onPreExecute → doInBackground(后台线程，结果经 Callback 交回) → onPostExecute(主线程)
 */
public abstract class AbstractAsyncTask<T> {

	protected Activity activity;

	public static interface Callback {
		void onCallback(Object result);
	}

	protected void onPreExecute() {
	}

	protected abstract void doInBackground(Callback callback);

	protected void onPostExecute(T result) {
	}

	public final void execute(Activity activity) {
		this.activity = activity;
		onPreExecute();
		new Thread() {
			@Override
			public void run() {
				doInBackground(new Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(final Object result) {
						AbstractAsyncTask.this.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPostExecute((T) result);
							}
						});
					}
				});
			}
		}.start();
	}
}
