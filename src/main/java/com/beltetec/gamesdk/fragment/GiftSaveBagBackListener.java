/*
 * Reacts to a back event from the save-bag screen: if the owning gift fragment's root view isn't
 * visible, it calls toggleContent(false) on that fragment.
 */
package com.beltetec.gamesdk.fragment;

import android.view.View;

final class GiftSaveBagBackListener
        implements UserSaveBagFragment.SaveBagBackListener {
    final UserGiftFragment owner;

    GiftSaveBagBackListener(UserGiftFragment fragment) { this.owner = fragment; }

    public final void onBack() {
        if (this.owner.rootView.getVisibility() != View.VISIBLE) {
            this.owner.toggleContent(false);
        }
    }
}
