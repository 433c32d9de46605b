/*
 * Dispatches clicks on the homework publish form by view id to the publish activity: date, course
 * and class pickers, commit, photo add and delete, and voice play and delete.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

import com.galronix.gui.activity.R;

final class NewHWorkPublishClickListener implements android.view.View.OnClickListener {
	private NewHWorkPublishActivity activity;

	NewHWorkPublishClickListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The course, class and photo-add handlers also receive the clicked view; ids that match
		// no case are ignored.
		switch (view.getId()) {
		case R.id.zuoye_date:
			activity.showDatePicker();
			break;
		case R.id.zuoye_course_items:
			activity.showCoursePicker(view);
			break;
		case R.id.zuoye_class_items:
			activity.showClassPicker(view);
			break;
		case R.id.zuoye_commit:
			activity.commitHomework();
			break;
		case R.id.zuoye_photo_add:
			activity.handlePhotoClick(view);
			break;
		case R.id.zuoye_photo_del:
			activity.removePicture();
			break;
		case R.id.zuoye_voice_play:
			activity.playVoice();
			break;
		case R.id.zuoye_voice_del:
			activity.removeVoice();
			break;
		}
	}

}
