/*
 * Declares three gift requests, each reporting its outcome through a ResultCallback.
 */
package com.beltetec.gamesdk.api;

import com.beltetec.gamesdk.model.Gift;

public interface GameApi {
	void getGiftList(ResultCallback callback);
	void getGiftCodeList(ResultCallback callback);
	void getGiftCode(Gift gift, ResultCallback callback);
}
