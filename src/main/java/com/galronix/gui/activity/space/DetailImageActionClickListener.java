package com.galronix.gui.activity.space;

import android.view.View;

/**
 * Passes the click to showDeleteAllDialog; nothing is deleted here.
 */
final class DetailImageActionClickListener implements View.OnClickListener {
	private DetailImageGridActivity activity;

	DetailImageActionClickListener(DetailImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DetailImageGridActivity.showDeleteAllDialog(activity);
	}
}
