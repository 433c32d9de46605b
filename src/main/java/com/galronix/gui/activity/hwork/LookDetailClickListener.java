/*
 * Holds the list activity so its clicks can be handed to the static openPublish; which view was
 * clicked is not checked.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

final class LookDetailClickListener implements View.OnClickListener {

	private NewHomeWorkLookActivity activity;

	LookDetailClickListener(NewHomeWorkLookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Delegates every click to openPublish.
		NewHomeWorkLookActivity.openPublish(activity);
	}

}
