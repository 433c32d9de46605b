/*
 * Switches the recording hint from loading to recording and stamps recordStartTime, but does
 * nothing while the activity's tooShort flag is set.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

final class RevealControlsRunnable implements Runnable {
	private NewHWorkPublishActivity activity;

	RevealControlsRunnable(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.tooShort) {
			activity.rcdLoadingHint.setVisibility(View.GONE);
			activity.rcdRecordingHint.setVisibility(View.VISIBLE);
			activity.recordStartTime = System.currentTimeMillis();
		}
	}

}
