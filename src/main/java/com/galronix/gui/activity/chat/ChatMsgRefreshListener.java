/*
 * Handles a pull-to-refresh by posting a ChatMsgRefreshRunnable to the activity's message handler,
 * which runs it after 500 ms.
 */
package com.galronix.gui.activity.chat;

import com.galronix.gui.widget.ActionCallback;

/**
 * 聊天消息下拉刷新消息回调方法.
 * 
 */
final class ChatMsgRefreshListener implements ActionCallback {
	
	final ChatMsgActivity activity;
	
	ChatMsgRefreshListener(ChatMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void invoke() {
		activity.messageHandler.postDelayed(new ChatMsgRefreshRunnable(this), 500);
	}
}
