/*
 * Confirm-button handler for a diary write dialog that calls DiaryWriteActivity.addCategory with
 * the stored activity.
 */
package com.galronix.gui.activity.space;

import android.content.DialogInterface;

final class DiaryConfirmDialogListener implements DialogInterface.OnClickListener {
	private DiaryWriteActivity activity;

	DiaryConfirmDialogListener(DiaryWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Adds the category, then closes the dialog.
		DiaryWriteActivity.addCategory(activity);
		// An exception thrown by addCategory skips this dismissal.
		dialog.dismiss();
	}
}
