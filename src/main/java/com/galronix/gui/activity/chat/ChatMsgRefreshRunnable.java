package com.galronix.gui.activity.chat;

import com.galronix.common.util.CommonUtils;

/**
 * 聊天消息下拉刷新消息记录运行事件.
 * 
 */
final class ChatMsgRefreshRunnable implements Runnable {
	
	private ChatMsgRefreshListener listener;
	
	ChatMsgRefreshRunnable(ChatMsgRefreshListener listener) {
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// The page index is advanced before the reload, so loadMoreMessages reads the next page.
		listener.activity.pageInfo.pageNo++;
		ChatMsgActivity.loadMoreMessages(listener.activity);
		// Refresh completion is stamped with the current time.
		listener.activity.pullRefreshView.onRefreshComplete(CommonUtils.nowDateTime());
	}
}
