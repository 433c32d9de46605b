/*
 * Hides the too-short hint and the recording popup, then passes false to
 * ChatMsgActivity.clearTooShortFlag for the activity.
 */
package com.galronix.gui.activity.chat;

import android.view.View;

/**
 * 隐藏发送消息面板线程
 * 
 * 
 */
final class HideSendPanelRunnable implements Runnable {
	
	private ChatMsgActivity activity;
	
	HideSendPanelRunnable(ChatMsgActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		activity.tooShortHint.setVisibility(View.GONE);
		activity.popupView.setVisibility(View.GONE);
		ChatMsgActivity.clearTooShortFlag(activity, false);
	}
}
