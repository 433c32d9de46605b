package com.galronix.gui.activity.hwork;

import android.view.View;

final class PublishResetDialogListener implements View.OnClickListener {
	private NewHWorkPublishActivity activity;

	PublishResetDialogListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Resets the whole form first, then closes the photo popup.
		activity.resetForm();
		activity.photoPopup.dismiss();
	}

}
