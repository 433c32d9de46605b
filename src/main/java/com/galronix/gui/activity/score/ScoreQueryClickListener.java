/*
 * Opens the class, status or exam-type drop-down of the score query screen below the view that was
 * tapped. Each popup is first set to that view's width so the two line up; taps from other views
 * do nothing.
 */
package com.galronix.gui.activity.score;

import android.view.View;
import android.view.View.OnClickListener;

import com.galronix.gui.activity.R;

/**
 * 成绩查询界面下拉选择框的点击监听器
 */
final class ScoreQueryClickListener implements OnClickListener {

	private ScoreQueryActivity activity;

	ScoreQueryClickListener(ScoreQueryActivity scoreQueryActivity) {
		activity = scoreQueryActivity;
	}

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {
		case R.id.score_query_class_view:

			activity.classListPopup.setWidth(v.getWidth());
			activity.classListPopup.showAsDropDown(v);

			break;
		case R.id.score_query_status_view:

			activity.statusPopup.setWidth(v.getWidth());
			activity.statusPopup.showAsDropDown(v);

			break;

		case R.id.score_query_exam_type:

			activity.examTypePopup.setWidth(v.getWidth());
			activity.examTypePopup.showAsDropDown(v);

			break;
		default:
			break;
		}
	}

}
