/*
 * Click handler for a close control on any BaseActivity; it runs the activity's close hook, then
 * ends the activity.
 */
package com.galronix.gui.activity;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener {
	private BaseActivity activity;
	
	CloseActivityClickListener(BaseActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void onClick(View v) {
		// onBeforeClose runs before the activity finishes.
		activity.onBeforeClose();
		activity.finish();
	}
	
}
