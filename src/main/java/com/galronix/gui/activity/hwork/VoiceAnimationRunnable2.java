package com.galronix.gui.activity.hwork;

import com.galronix.gui.activity.R;

final class VoiceAnimationRunnable2 implements Runnable {
	private NewHWorkPublishActivity activity;

	VoiceAnimationRunnable2(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// playPosition 0 picks frame 02, 1 picks frame 03, and any other value picks frame 04.
		switch (activity.playPosition) {
		case 0:
			activity.voicePlayButton.setBackgroundResource(R.drawable.voice_play02);
			break;
		case 1:
			activity.voicePlayButton.setBackgroundResource(R.drawable.voice_play03);
			break;
		default:
			activity.voicePlayButton.setBackgroundResource(R.drawable.voice_play04);
			break;
		}

		activity.playPosition++;
		// Wraps after 2, so the frames cycle 0, 1, 2, 0.
		if (activity.playPosition > 2) {
			activity.playPosition = 0;
		}
		// Reposts every 300 ms until playProgressTask is removed from handler.
		activity.handler.postDelayed(activity.playProgressTask, 300);
	}

}
