/*
 * Click handler that only closes the publish activity's photo popup, with no photo action taken.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

final class PublishDismissListener implements View.OnClickListener {
	private NewHWorkPublishActivity activity;

	PublishDismissListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.photoPopup.dismiss();
	}
}
