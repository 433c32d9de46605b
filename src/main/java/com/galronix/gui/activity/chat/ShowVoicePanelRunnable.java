/*
 * Swaps the loading hint for the recording hint and stamps the recording start time, unless
 * tooShortFlag is set, in which case it does nothing.
 */
package com.galronix.gui.activity.chat;

import android.view.View;

/**
 * 显示语音面板定时任务
 * 
 * 
 */
final class ShowVoicePanelRunnable implements Runnable {
	
	private ChatMsgActivity activity;
	
	ShowVoicePanelRunnable(ChatMsgActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		if (!activity.tooShortFlag) {
			
			activity.loadingHint.setVisibility(View.GONE);
			activity.recordingHint.setVisibility(View.VISIBLE);
			// Timing starts when the recording hint is shown, not when this runnable was posted.
			activity.recordStartTime = System.currentTimeMillis();
		}
	}
}
