package com.beltetec.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsTheMessageAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity, LoadingDialog.TOUCH_NOT_CLOSE);

        loading.show("登录中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int msgId = activity.getResources().getIdentifier("tv_msg", "id", activity.getPackageName());
        assertEquals("登录中", ((TextView) dialog.findViewById(msgId)).getText().toString());

        loading.dismiss();
        assertFalse(dialog.isShowing());
    }
}
