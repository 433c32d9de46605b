/*
 * Forwards every click it receives to the activity's selectSubject, using the clicked view's id to
 * choose the subject.
 */
package com.galronix.gui.activity.exam;

import android.view.View;

/**
 * 考试成绩查看界面事件监听器
 */
final class ExamScoreClickListener implements View.OnClickListener {
	private ExamScoreActivity activity;

	ExamScoreClickListener(final ExamScoreActivity examScoreActivity) {
		activity = examScoreActivity;
	}

	@Override
	public final void onClick(final View view) {
		activity.selectSubject(view.getId());
	}

}
