/*
 * Runs when voice playback ends. It removes the pending animRunnable from the adapter's handler to
 * stop the frame loop, then restores the still voice icon that matches the direction of the played
 * message.
 */
package com.galronix.gui.adapter;

import android.media.MediaPlayer;

import com.galronix.gui.activity.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VoiceChatAdapter adapter;

    PlaybackCompletionListener(VoiceChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        adapter.handler.removeCallbacks(adapter.animRunnable);
        if (adapter.playingReceived) {
            adapter.voiceIcon.setImageResource(R.drawable.bottle_receiver_voice_node);
        } else {
            adapter.voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
        }
    }
}
