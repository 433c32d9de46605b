/*
 * Button handler for a diary write dialog that only dismisses the dialog, changing no activity
 * state.
 */
package com.galronix.gui.activity.space;

import android.content.DialogInterface;

final class DiaryDismissDialogListener implements DialogInterface.OnClickListener {
	DiaryDismissDialogListener(DiaryWriteActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
