/*
 * Reports the verification-code request from UserFindPwdFragment as a toast: a fixed success
 * message, or on failure the text UserCallBackTips gives for the status code.
 */
package com.beltetec.gamesdk.fragment;

import com.beltetec.oacguaa.callback.UserCallBackTips;
import com.beltetec.oacguaa.listener.OnResultListener;

final class SendCodeListener implements OnResultListener {
    final UserFindPwdFragment owner;

    SendCodeListener(UserFindPwdFragment fragment) {
        this.owner = fragment;
    }

     public final void onSucceed(Object data) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                owner.showToast("验证码发送成功");
            }
        });
    }

    /**
     * Each callback posts its toast through the fragment's runOnUiThread rather than showing it
     * directly.
     */
    public final void onError(final int status) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                owner.showToast(UserCallBackTips.getCodeTops(status));
            }
        });
    }
}
