/*
 * Dismisses the dialog when its cancel button is pressed; the activity passed in is not kept.
 */
package com.galronix.gui.activity.score;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	CancelClickListener(ScoreAnalyseActivity activity) {
		super();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
