/*
 * Click handler that closes the album detail grid activity by calling finish, whichever view was
 * clicked.
 */
package com.galronix.gui.activity.space;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private DetailImageGridActivity activity;

	FinishClickListener(DetailImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
