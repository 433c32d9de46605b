/*
 * Dispatches taps on the space screen's three action buttons by view id. The diary button goes
 * through PersonalSpaceActivity.openDiaryWrite, and the other two start their screens directly;
 * any other id does nothing.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.view.View;

import com.galronix.gui.activity.R;

/**
 * The space's own actions: write a diary, upload photos, create an album.
 */
final class ActionClickListener implements View.OnClickListener {
	private PersonalSpaceActivity activity;

	ActionClickListener(PersonalSpaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_diary_edit_bt:
			PersonalSpaceActivity.openDiaryWrite(activity);
			break;
		case R.id.upload_space_photo_bt:
			activity.startActivity(new Intent(activity, UploadPhotoActivity.class));
			break;
		case R.id.add_pic_bucket_bt:
			activity.startActivity(new Intent(activity, PhotoBucketCreateActivity.class));
			break;
		}
	}
}
