package com.galronix.gui.activity.hwork;

import android.view.View;

final class ClearAndDismissListener implements View.OnClickListener {
	private NewHWorkPublishActivity activity;

	ClearAndDismissListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Opens the camera, then closes the photo popup.
		activity.takePhoto();
		activity.photoPopup.dismiss();
	}
}
