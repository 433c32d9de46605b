/*
 * Negative-button handler of the logout dialog that only dismisses it, so the user stays logged
 * in.
 */
package com.galronix.gui.activity.sys;

import android.content.DialogInterface;

final class LogoutCancelDialogListener implements DialogInterface.OnClickListener {
	LogoutCancelDialogListener(SysSettingActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
