package com.galronix.gui.activity.space;

import android.content.DialogInterface;

final class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
	private DetailImageGridActivity activity;

	ConfirmDeleteDialogListener(DetailImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Deletes all photos of the album, then closes the dialog.
		DetailImageGridActivity.deleteAllPhotos(activity);
		dialog.dismiss();
	}
}
