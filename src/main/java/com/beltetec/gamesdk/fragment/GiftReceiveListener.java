/*
 * Handles the reply to claiming one gift's code: a failure toasts the error, and a success marks
 * that Gift as taken and redraws the list.
 */
package com.beltetec.gamesdk.fragment;

import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.model.Gift;

final class GiftReceiveListener implements ResultCallback {
    final UserGiftFragment owner;
    final Gift gift;

    GiftReceiveListener(UserGiftFragment fragment, Gift gift) {
        this.owner = fragment;
        this.gift = gift;
    }

    public final void onFail(final String error) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                owner.showToast(error);
            }
        });
    }

    public final void onComplete(Object object) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                // Updates the Gift instance the adapter handed to onGetClick, and
                // notifyDataSetChanged then redraws the rows from the adapter's items.
                gift.setIsGet("1");
                owner.adapter.notifyDataSetChanged();
                owner.showToast("礼包领取成功");
            }
        });
    }
}
