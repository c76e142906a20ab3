/*
 * Reports the nickname update from UserInfoFragment: a success shows a toast and calls the
 * fragment's BackListener when one is set; errors are shown as toasts, with status 33 given its
 * own fixed text and every other status mapped through UserCallBackTips.
 */
package com.beltetec.gamesdk.fragment;

import com.beltetec.oacguaa.callback.UserCallBackTips;
import com.beltetec.oacguaa.listener.OnResultListener;

final class UpdateNameListener implements OnResultListener {
    final UserInfoFragment owner;

    UpdateNameListener(UserInfoFragment fragment) {
        this.owner = fragment;
    }

    public final void onSucceed(Object data) {
        this.owner.runOnUiThread(new Runnable() {
            public final void run() {
                owner.showToast("修改成功");
                if (owner.listener != null) {
                    owner.listener.onBack();
                }
            }
        });
    }

    public final void onError(final int status) {
        // 33: login authorization expired
        if (status == 33) {
            this.owner.runOnUiThread(new Runnable() {
                public final void run() {
                    owner.showToast("登录认证过期");
                }
            });
        } else {
            this.owner.runOnUiThread(new Runnable() {
                public final void run() {
                    owner.showToast(UserCallBackTips.getCodeTops(status));
                }
            });
        }
    }
}
