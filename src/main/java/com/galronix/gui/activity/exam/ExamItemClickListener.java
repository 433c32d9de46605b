package com.galronix.gui.activity.exam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galronix.gui.activity.R;
import com.galronix.model.entity.ExamEntity;
import com.galronix.model.entity.LabeledItem;

/**
 * 列表项点击事件
 */
final class ExamItemClickListener implements AdapterView.OnItemClickListener {
	private ExamActivity activity;

	ExamItemClickListener(ExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes activity.exams, so the list must stay in the adapter's order.
		ExamEntity item = (ExamEntity) this.activity.exams.get(position);
		// Only a status of "1" opens scores. Any other value, null included, shows the
		// no_score toast.
		if ("1".equals(item.status)) {
			// Teachers get the class view by class_id. Parents get the personal page of the
			// selected child (getCurrentAccount().childId). Everyone else gets it keyed by getUserName().
			if (this.activity.application.isTeacher()) {
				Intent intent = new Intent(this.activity,
						ExamScoreActivity.class);
				intent.putExtra("class_id", item.classId);
				intent.putExtra("exam_id", item.examId);
				this.activity.startActivity(intent);
			} else if (this.activity.application.isParent()) {
				LabeledItem currentUser = this.activity.application
						.getCurrentAccount();
				Intent intent = new Intent(this.activity,
						ExamScoreOwnerActivity.class);
				intent.putExtra("user_id", currentUser.childId);
				intent.putExtra("exam_id", item.examId);
				this.activity.startActivity(intent);
			} else {
				Intent intent = new Intent(this.activity,
						ExamScoreOwnerActivity.class);
				intent.putExtra("user_id", this.activity.application
						.getUserName());
				intent.putExtra("exam_id", item.examId);
				this.activity.startActivity(intent);
			}
		} else {
			Toast.makeText(this.activity, this.activity.getString(R.string.no_score),
					Toast.LENGTH_SHORT).show();
		}
	}
}
