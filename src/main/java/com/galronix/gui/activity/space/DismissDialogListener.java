/*
 * Button handler for an album detail dialog that only dismisses it, leaving the photos untouched.
 */
package com.galronix.gui.activity.space;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(DetailImageGridActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
