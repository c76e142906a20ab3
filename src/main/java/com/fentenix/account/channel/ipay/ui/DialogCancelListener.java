/*
 * Dialog button handler that only dismisses the dialog and leaves RegSetPwdActivity open; which
 * button was pressed is ignored.
 */
package com.fentenix.account.channel.ipay.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	final RegSetPwdActivity activity;

	DialogCancelListener(RegSetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
