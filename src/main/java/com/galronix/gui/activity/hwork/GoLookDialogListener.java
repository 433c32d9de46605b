/*
 * Dialog button handler that ends the publish activity with result code 1000, handing back an
 * intent aimed at NewHomeWorkLookActivity.
 */
package com.galronix.gui.activity.hwork;

import android.content.DialogInterface;
import android.content.Intent;

final class GoLookDialogListener implements DialogInterface.OnClickListener {
	
	private NewHWorkPublishActivity activity;
	
	GoLookDialogListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, NewHomeWorkLookActivity.class);
		// 点击确定后页面跳转
		activity.setResult(1000, intent);
		activity.finish();
	}

}
