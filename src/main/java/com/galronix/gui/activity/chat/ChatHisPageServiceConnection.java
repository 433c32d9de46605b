/*
 * Connects the history page to its bound background service. On connection, the service is taken
 * from the binder and stored in the activity's msgService, then given a ChatServiceCallback whose
 * ticks refresh the list.
 */
package com.galronix.gui.activity.chat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galronix.gui.activity.service.ChatHisBinder;

/**
 * 标签内聊天后台Service回调监听类.
 * 
 */
final class ChatHisPageServiceConnection implements ServiceConnection {

	/**
	 * Package-visible so ChatServiceCallback can reach the activity through this connection.
	 */
	ChatHisPageActivity activity;

	/**
	 * 构造函数.
	 * 
	 * @param activity 标签内聊天界面Activity.
	 */
	ChatHisPageServiceConnection(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 绑定Service回调.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		ChatHisBinder binder = (ChatHisBinder) service;
		activity.msgService = binder.getService();

		activity.msgService.setCallback(new ChatServiceCallback(this));
	}

	/**
	 * A disconnect does nothing, so msgService keeps the last service it was given.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
