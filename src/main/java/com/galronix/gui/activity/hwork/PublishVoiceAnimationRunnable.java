/*
 * Animates the voice play button by swapping its background among three frames while it keeps
 * being posted.
 */
package com.galronix.gui.activity.hwork;

import com.galronix.gui.activity.R;

final class PublishVoiceAnimationRunnable implements Runnable {
	/**
	 * voiceFrame, voicePlayButton and handler all live on the activity, so the frame position
	 * persists between posts.
	 */
	private NewHWorkPublishActivity activity;

	PublishVoiceAnimationRunnable(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// voiceFrame 0 picks frame 02, 1 picks frame 03, and any other value picks frame 04.
		switch (activity.voiceFrame) {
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

		activity.voiceFrame++;
		// Wraps after 2, so the frames cycle 0, 1, 2, 0.
		if (activity.voiceFrame > 2) {
			activity.voiceFrame = 0;
		}
		// Reposts every 300 ms until voiceAnimator is removed from handler.
		activity.handler.postDelayed(activity.voiceAnimator, 300);
	}

}
