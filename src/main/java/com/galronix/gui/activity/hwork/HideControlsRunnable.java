package com.galronix.gui.activity.hwork;

import android.view.View;

final class HideControlsRunnable implements Runnable {
	private NewHWorkPublishActivity activity;

	HideControlsRunnable(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Hides the too-short hint and the voice group, then clears the too-short flag.
		activity.rcdTooShortHint.setVisibility(View.GONE);
		activity.voiceGroup.setVisibility(View.GONE);
		activity.clearTooShort(false);
	}

}
