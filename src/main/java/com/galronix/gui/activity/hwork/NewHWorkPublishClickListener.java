package com.galronix.gui.activity.hwork;

import android.view.View;

import com.galronix.gui.activity.R;

/**
 * One listener serves every button on the publish form and dispatches by view id.
 */
final class NewHWorkPublishClickListener implements android.view.View.OnClickListener {
	private NewHWorkPublishActivity activity;

	NewHWorkPublishClickListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Ids not listed below fall through with no action.
		switch (view.getId()) {
		case R.id.zuoye_date:
			activity.redirectToDueDate();
			break;
		case R.id.zuoye_course_items:
			activity.selectCourse(view);
			break;
		case R.id.zuoye_class_items:
			activity.selectClasses(view);
			break;
		case R.id.zuoye_commit:
			activity.publishHWork();
			break;
		case R.id.zuoye_photo_add:
			activity.bindClickListener(view);
			break;
		case R.id.zuoye_photo_del:
			activity.deleteBuffer();
			break;
		case R.id.zuoye_voice_play:
			activity.startPlaying();
			break;
		case R.id.zuoye_voice_del:
			activity.clearVoiceBuffer();
			break;
		}
	}

}
