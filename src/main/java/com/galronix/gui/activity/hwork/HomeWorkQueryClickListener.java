/*
 * Sends clicks on the query screen's status, course and class items to the matching static popup
 * method on HomeWorkQueryActivity.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

/**
 * 对{@link HomeWorkQueryActivity}中的各个按钮点击事件进行监听处理
 * 
 */
final class HomeWorkQueryClickListener implements View.OnClickListener {

	private HomeWorkQueryActivity activity;

	HomeWorkQueryClickListener(HomeWorkQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is matched by identity against the activity's fields, so a view that is
		// none of the three does nothing.
		if (activity.statusItem == v) {
			HomeWorkQueryActivity.showStatusPopup(activity, v);
		} else if (activity.courseItem == v) {
			HomeWorkQueryActivity.showCoursePopup(activity, v);
		} else if (activity.classItem == v) {
			HomeWorkQueryActivity.showClassPopup(activity, v);
		}
	}

}
