/*
 * Negative-button handler of the clear-cache dialog that only dismisses it, so nothing is cleared.
 */
package com.galronix.gui.activity.sys;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(SysSettingActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
