/*
 * Opens the conversation for a tapped row of the history list. The row's entry is read from the
 * history adapter and handed to ChatHisPageActivity.openChat.
 */
package com.galronix.gui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.galronix.model.entity.MediaEntry;

/**
 * 标签内聊天界面消息列表点击监听事件实现类.
 * 
 */
final class ChatHisPageContactClickListener implements AdapterView.OnItemClickListener {

	private ChatHisPageActivity activity;

	ChatHisPageContactClickListener(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MediaEntry entry = activity.historyAdapter.getMessage(position);

		// Cleared before the chat opens, so the history counts as not loaded until
		// ChatHisPageLoadTask's onPostExecute sets the flag again.
		activity.historyLoaded = false;
		ChatHisPageActivity.openChat(activity, entry);
	}
}
