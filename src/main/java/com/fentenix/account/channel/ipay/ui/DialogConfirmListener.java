/*
 * Dialog button handler that dismisses the dialog, then finishes RegSetPwdActivity, closing that
 * screen.
 */
package com.fentenix.account.channel.ipay.ui;

import android.content.DialogInterface;

final class DialogConfirmListener implements
		DialogInterface.OnClickListener {

	final RegSetPwdActivity activity;

	DialogConfirmListener(RegSetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing first keeps the dialog from outliving its finishing activity's window.
		dialog.dismiss();
		activity.finish();		
	}

}
