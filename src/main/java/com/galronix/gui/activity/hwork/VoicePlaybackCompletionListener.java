package com.galronix.gui.activity.hwork;

import android.media.MediaPlayer;
import android.view.View;

import com.galronix.gui.activity.R;

final class VoicePlaybackCompletionListener
		implements android.media.MediaPlayer.OnCompletionListener {
	private NewHWorkPublishActivity activity;

	VoicePlaybackCompletionListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Removing voiceAnimator stops the 300 ms animation loop, and the button goes back to
		// its static play image.
		activity.handler.removeCallbacks(activity.voiceAnimator);
		activity.voicePlayButton.setBackgroundResource(R.drawable.zuoye_play_voice);
		activity.voiceAddText.setVisibility(View.GONE);
	}

}
