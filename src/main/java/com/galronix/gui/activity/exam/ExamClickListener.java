/*
 * Handles the exam page's back and filter buttons by view id. Back finishes ExamActivity, and
 * filter starts ScoreQueryActivity for a result under request code 101, the only code
 * ExamActivity.onActivityResult acts on.
 */
package com.galronix.gui.activity.exam;

import android.content.Intent;
import android.view.View;

import com.galronix.gui.activity.R;
import com.galronix.gui.activity.score.ScoreQueryActivity;

/**
 * 考试页面按钮点击事件
 */
final class ExamClickListener implements View.OnClickListener {
	private ExamActivity activity;
	ExamClickListener(ExamActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_exam_back_bt_bar:
			this.activity.finish();
			break;
		case R.id.new_exam_select:
			Intent intent = new Intent(this.activity, ScoreQueryActivity.class);
			this.activity.startActivityForResult(intent, 101);
			break;
		default:

			break;
		}
	}
}
