package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for the UnionPay plug-in's entry (com.unionpay.UPPayAssistEx of the UPPay jar): starts the plug-in's
 * pay activity for result with the transaction number; the activity answers "pay_result".
 */
public final class UPPayAssistEx {
    public static final String KEY_TN = "tn";
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {}

    /** @return 0: the plug-in was started */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(KEY_TN, tn);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
