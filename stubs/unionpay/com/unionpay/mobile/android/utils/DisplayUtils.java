package com.unionpay.mobile.android.utils;

import android.content.Context;

/**
 * Stands in for the UnionPay plug-in's display helper (com.unionpay.mobile.android.utils.DisplayUtils of the UPPay
 * jar): only the dp to px conversion that PopupListLayout calls.
 */
public final class DisplayUtils {
    private DisplayUtils() {}

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
