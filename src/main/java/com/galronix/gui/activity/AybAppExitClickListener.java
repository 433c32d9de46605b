/*
 * Dialog button handler that shuts the app down through the exit helper, finishes the main
 * activity and then dismisses the dialog.
 */
package com.galronix.gui.activity;

import android.content.DialogInterface;

import com.galronix.common.util.AyeduAPPClose;

final class AybAppExitClickListener implements DialogInterface.OnClickListener {
	private AybAppMainActivity activity;
	
	AybAppExitClickListener(AybAppMainActivity parent) {
		activity = parent;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AyeduAPPClose.getInstance().exitApp(activity.app);
		activity.finish();
		AybAppMainActivity.dismissDialog(activity, dialog);
	}
	
}
