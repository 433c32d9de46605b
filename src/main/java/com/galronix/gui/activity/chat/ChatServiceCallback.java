/*
 * Forwards each tick from the background service to the history page, refreshing its list through
 * the activity held by the service connection.
 */
package com.galronix.gui.activity.chat;

import com.galronix.gui.activity.service.ServiceCallback;

/**
 * 后台Service回调Callback.
 * 
 */
final class ChatServiceCallback implements ServiceCallback {

	private ChatHisPageServiceConnection connection;

	ChatServiceCallback(ChatHisPageServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void onTick() {
		connection.activity.refreshList();
	}
}
