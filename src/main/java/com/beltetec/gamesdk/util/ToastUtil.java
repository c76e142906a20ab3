/*
 * Shows a text toast on the UI thread and reuses a single static Toast across calls; only Activity
 * contexts are handled, because runOnUiThread needs an Activity.
 */
package com.beltetec.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil {
    public static Toast toast;

    public static void showToast(final Context activity, final CharSequence text) {

        if(activity instanceof Activity) {
            ((Activity) activity).runOnUiThread(new Runnable() {
                // The value 1 matches Toast.LENGTH_LONG.
                final int duration = 1;

                @Override
                public void run() {
                    try {
                        if (toast == null) {
                            // The application context is used because the static toast can outlive
                            // the calling Activity.
                            toast = Toast.makeText(activity.getApplicationContext(), text, duration);
                        } else {
                            toast.setText(text);
                            toast.setDuration(duration);
                        }
                        toast.show();
                    } catch (Exception e) {
                        Log.i("toast", e.getMessage());
                        // Clearing the field after an error makes the next call build a new toast.
                        toast.cancel();
                        toast = null;
                    }
                }
            });
        }

    }
}
