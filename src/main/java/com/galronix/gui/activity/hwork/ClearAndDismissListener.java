package com.galronix.gui.activity.hwork;

import android.view.View;

final class ClearAndDismissListener implements View.OnClickListener {
	private NewHWorkPublishActivity activity;

	ClearAndDismissListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Shows the buffered image first, then closes the photo popup.
		activity.showTempImage();
		activity.photoPopup.dismiss();
	}
}
