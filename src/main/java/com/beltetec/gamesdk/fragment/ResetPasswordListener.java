/*
 * Reports the password-reset request to UserFindPwdFragment: a success shows a toast and, if a
 * BackListener is set, goes back; an error status is turned into a message by UserCallBackTips and
 * shown as a toast.
 */
package com.beltetec.gamesdk.fragment;

import com.beltetec.oacguaa.callback.UserCallBackTips;
import com.beltetec.oacguaa.listener.OnResultListener;

final class ResetPasswordListener implements OnResultListener {
    final UserFindPwdFragment owner;

    ResetPasswordListener(UserFindPwdFragment fragment) {
        this.owner = fragment;
    }

    public final void onSucceed(Object data) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                owner.showToast("重置成功");
                // listener is optional; without it the screen stays open after a successful reset.
                if (owner.listener != null) {
                    owner.listener.onBack();
                }
            }
        });
    }

    public final void onError(final int status) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                owner.showToast(UserCallBackTips.getCodeTops(status));
            }
        });
    }
}
