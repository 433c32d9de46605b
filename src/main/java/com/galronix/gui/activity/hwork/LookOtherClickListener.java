/*
 * Holds the list activity so its clicks can be handed to the static openQuery; which view was
 * clicked is not checked.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

final class LookOtherClickListener implements View.OnClickListener {

	private NewHomeWorkLookActivity activity;

	LookOtherClickListener(NewHomeWorkLookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Delegates every click to openQuery.
		NewHomeWorkLookActivity.openQuery(activity);
	}

}
