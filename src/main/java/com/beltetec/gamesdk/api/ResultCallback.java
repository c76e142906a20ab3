package com.beltetec.gamesdk.api;

public interface ResultCallback {
	void onComplete(Object result);

	void onFail(String error);
}
