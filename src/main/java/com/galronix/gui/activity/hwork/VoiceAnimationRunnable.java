/*
 * Animates the voice button while the voice plays. Every 300 ms it shows frame voice1, then
 * voice2, then the plain icon, driven by voiceFrame. It keeps reposting itself until
 * removeCallbacks is called, as PlaybackCompletionListener and onDestroy do.
 */
package com.galronix.gui.activity.hwork;

import com.galronix.gui.activity.R;

final class VoiceAnimationRunnable implements Runnable {

    private NewHworkDetailActivity owner;

    VoiceAnimationRunnable(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (owner.voiceFrame) {
        case 0:
            owner.voiceButton.setBackgroundResource(R.drawable.zuoye_detai_voice1);
            break;
        case 1:
            owner.voiceButton.setBackgroundResource(R.drawable.zuoye_detai_voice2);
            break;
        default:
            owner.voiceButton.setBackgroundResource(R.drawable.zuoye_detai_voice);
            break;
        }
        // Wraps after the third frame, so voiceFrame 2 becomes 3 and then 0.
        owner.voiceFrame += 1;
        if (owner.voiceFrame > 2) {
            owner.voiceFrame = 0;
        }
        owner.handler.postDelayed(owner.voiceAnimator, 300);
    }

}
