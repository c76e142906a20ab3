/*
 * Receives the gift-list result for UserGiftFragment: a successful list is passed to showGifts,
 * while a failure swaps the list for the tips view, which shows the error and a tap-to-refresh
 * hint.
 */
package com.beltetec.gamesdk.fragment;

import android.view.View;

import com.beltetec.gamesdk.api.ResultCallback;

import java.util.List;

final class GiftLoadListener implements ResultCallback {
    final UserGiftFragment owner;

    GiftLoadListener(UserGiftFragment fragment) {
        this.owner = fragment;
    }

    public final void onFail(final String error) {
        this.owner.runOnUiThread(new Runnable() {

            public final void run() {
                // The first failure is shown only in the tips view; initialLoad is cleared only
                // here, so each later failure also gets a toast.
                if (owner.initialLoad) {
                    owner.initialLoad = false;
                } else {
                    owner.showToast(error);
                }

                owner.giftList.setVisibility(View.GONE);
                owner.tipsView.setVisibility(View.VISIBLE);
                owner.tipsView.setText(error + "\n（点击刷新）");
            }
        });
    }

    public final void onComplete(final Object result) {
        owner.showGifts((List)result);
    }

}
