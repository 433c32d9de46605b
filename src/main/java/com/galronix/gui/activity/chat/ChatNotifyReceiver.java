/*
 * Refreshes the history page's list when a broadcast arrives with the notify action compared
 * below; other actions are ignored.
 */
package com.galronix.gui.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatNotifyReceiver extends BroadcastReceiver {

	private ChatHisPageActivity activity;

	ChatNotifyReceiver(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// equals is called on the constant, so a null action is ignored instead of throwing.
		if ("action.com.zhbj.msg.notify".equals(action)) {
			activity.refreshList();
		}
	}
}
