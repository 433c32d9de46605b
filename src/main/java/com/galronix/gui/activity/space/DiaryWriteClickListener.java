/*
 * Dispatches diary write clicks by view id, opening the add-category dialog or submitting the
 * diary. Other ids are ignored, and exceptions from either action are printed instead of rethrown.
 */
package com.galronix.gui.activity.space;

import android.view.View;

import com.galronix.gui.activity.R;

final class DiaryWriteClickListener implements View.OnClickListener {
	private DiaryWriteActivity activity;

	DiaryWriteClickListener(DiaryWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.diary_category_add:
				DiaryWriteActivity.showAddCategoryDialog(activity);
				break;
			case R.id.write_diary_submit:
				DiaryWriteActivity.submitDiary(activity);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
