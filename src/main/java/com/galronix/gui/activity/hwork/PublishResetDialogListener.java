/*
 * Click handler bound to a publish activity; it acts only through pickPhoto and the shared
 * photoPopup field, which must be set before any click.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

final class PublishResetDialogListener implements View.OnClickListener {
	private NewHWorkPublishActivity activity;

	PublishResetDialogListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Opens the gallery, then closes the photo popup.
		activity.pickPhoto();
		activity.photoPopup.dismiss();
	}

}
