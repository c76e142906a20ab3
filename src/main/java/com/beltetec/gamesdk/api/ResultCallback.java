/*
 * Carries a request's outcome: a typed result, or an error message.
 */
package com.beltetec.gamesdk.api;

public interface ResultCallback<T> {
	void onComplete(T result);

	void onFail(String error);
}
