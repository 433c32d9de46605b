/*
 * On confirm, writes the labels of the checked course items into the activity's course view,
 * joined by commas and skipping the "-1" all-select item, then dismisses the dialog. For example,
 * checking all-select, "Math" and "Art" shows "Math,Art", and checking nothing clears the text.
 */
package com.galronix.gui.activity.score;

import android.content.DialogInterface;
import android.widget.TextView;

import com.galronix.gui.adapter.CheckableItem;

import java.util.List;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	private ScoreAnalyseActivity activity;

	ConfirmClickListener(ScoreAnalyseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TextView courseView = activity.courseView;
		StringBuffer buff = new StringBuffer();
		for (CheckableItem item : (List<CheckableItem>) activity.typeList) {
			if (item.checked) {
				if (!"-1".equals(item.value))
					buff.append(item.label).append(",");
			}
		}

		int len = buff.length();
		if (len > 0)
			buff.delete(len - 1, len);

		courseView.setText(buff.toString());

		dialog.dismiss();
	}
}
