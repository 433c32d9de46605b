/*
 * Runnable that calls the publish activity's resetVoiceState when run; it holds no other state.
 */
package com.galronix.gui.activity.hwork;

final class RefreshInfoRunnable implements Runnable {
	private NewHWorkPublishActivity activity;

	RefreshInfoRunnable(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.resetVoiceState();
	}

}
