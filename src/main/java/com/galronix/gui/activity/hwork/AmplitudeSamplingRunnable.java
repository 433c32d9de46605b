package com.galronix.gui.activity.hwork;

final class AmplitudeSamplingRunnable implements Runnable {
	private NewHWorkPublishActivity activity;

	AmplitudeSamplingRunnable(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Feeds the current recorder amplitude to the display, then schedules itself again
		// 300 ms later.
		final double voiceAmplitude = activity.voiceRecorder.getAmplitude();
		activity.updateVolume(voiceAmplitude);
		activity.uiHandler.postDelayed(activity.amplitudeTask, 300L);
	}

}
