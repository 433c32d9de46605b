/*
 * When playback finishes, removes the pending voiceAnimator posts from the handler and restores
 * the voice button's plain icon.
 */
package com.galronix.gui.activity.hwork;

import android.media.MediaPlayer;

import com.galronix.gui.activity.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private NewHworkDetailActivity owner;

    PlaybackCompletionListener(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        owner.handler.removeCallbacks(owner.voiceAnimator);
        owner.voiceButton.setBackgroundResource(R.drawable.zuoye_detai_voice);
    }

}
