/*
 * Dialog button handler that closes the dialog it belongs to; the activity passed to the
 * constructor is not kept.
 */
package com.galronix.gui.activity.hwork;

import android.content.DialogInterface;

final class DetailDismissListener implements DialogInterface.OnClickListener {

	DetailDismissListener(NewHworkDetailActivity newHworkDetailActivity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only dismisses the dialog.
		dialog.dismiss();
	}
}
