/*
 * Runs ChatMsgActivity.resetVoiceState when executed, as a Runnable that a handler or thread can
 * schedule.
 */
package com.galronix.gui.activity.chat;

/**
 * 聊天消息设置语音播放状态线程
 * 
 * 
 */
final class ChatMsgUpdateRunnable implements Runnable {
	
	private ChatMsgActivity activity;
	
	ChatMsgUpdateRunnable(ChatMsgActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		activity.resetVoiceState();
	}
}
