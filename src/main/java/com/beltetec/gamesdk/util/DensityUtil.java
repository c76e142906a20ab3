package com.beltetec.gamesdk.util;

import android.content.Context;

public final class DensityUtil {
    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
