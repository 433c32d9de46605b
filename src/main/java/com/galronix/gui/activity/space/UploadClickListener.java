/*
 * Routes taps by view id: the select button opens the gallery picker through openPicSelect, and
 * the upload button starts the upload through startUpload. Other ids are ignored.
 */
package com.galronix.gui.activity.space;

import android.view.View;

import com.galronix.gui.activity.R;

/**
 * The upload screen's buttons: pick photos, or upload the picked ones.
 */
final class UploadClickListener implements View.OnClickListener {
	private UploadPhotoActivity activity;

	UploadClickListener(UploadPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_photo_select:
			UploadPhotoActivity.openPicSelect(activity);
			break;
		case R.id.upload_pic_bt:
			UploadPhotoActivity.startUpload(activity);
			break;
		}
	}
}
