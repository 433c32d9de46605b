/*
 * Drives the voice icon animation. Each run shows the frame for frameIndex on the adapter's
 * voiceIcon, using 0, 1, or any other value as the third frame, and picks receiver or send art by
 * playingReceived. It then advances the index and posts the adapter's runnable again after 300 ms.
 * The loop runs until PlaybackCompletionListener removes the runnable from the handler.
 */
package com.galronix.gui.adapter;

import com.galronix.gui.activity.R;

final class VoiceAnimRunnable implements Runnable {
    private VoiceChatAdapter adapter;

    VoiceAnimRunnable(VoiceChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (adapter.frameIndex) {
        case 0:
            // A received message gets the receiver frames, a sent one the send frames.
            if (adapter.playingReceived) {
                adapter.voiceIcon.setImageResource(R.drawable.bottle_receiver_voice_node_playing001);
            } else {
                adapter.voiceIcon.setImageResource(R.drawable.bottle_send_voice_node_playing001);
            }
            break;
        case 1:
            if (adapter.playingReceived) {
                adapter.voiceIcon.setImageResource(R.drawable.bottle_receiver_voice_node_playing002);
            } else {
                adapter.voiceIcon.setImageResource(R.drawable.bottle_send_voice_node_playing002);
            }
            break;
        default:
            if (adapter.playingReceived) {
                adapter.voiceIcon.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
            } else {
                adapter.voiceIcon.setImageResource(R.drawable.bottle_send_voice_node_playing003);
            }
            break;
        }
        // The index cycles 0, 1, 2, 0: after frame 2 it becomes 3 and is reset to 0.
        adapter.frameIndex++;
        if (adapter.frameIndex > 2) {
            adapter.frameIndex = 0;
        }

        // Posts adapter.animRunnable, the same instance that removeCallbacks cancels.
        adapter.handler.postDelayed(adapter.animRunnable, 300);
    }
}
