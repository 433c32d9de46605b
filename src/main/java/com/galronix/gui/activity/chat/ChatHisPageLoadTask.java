/*
 * Rebuilds the conversation history list off the main thread and then shows it. doInBackground
 * gathers, in order, the optional notify entry, the group entries and the private conversations
 * from the activity. onPostExecute runs on the main thread: it marks the history as loaded,
 * replaces listItems with that list, hands it to the adapter and updates the unread badge.
 */
package com.galronix.gui.activity.chat;

import android.os.AsyncTask;

import com.galronix.model.entity.MediaEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签内聊天界面信息加载AsyncTask.
 * 
 */
final class ChatHisPageLoadTask extends AsyncTask<Object, Object, Object> {

	private ChatHisPageActivity activity;

	ChatHisPageLoadTask(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		List<MediaEntry> fullList = new ArrayList<MediaEntry>();
		
		MediaEntry notifyItem = activity.buildNotifyMessage();
		
		// A null notify entry is skipped, so the list can start with a group entry.
		if (notifyItem != null) {
			fullList.add(notifyItem);
		}
		
		fullList.addAll(activity.buildGroupEntries());
		
		fullList.addAll(activity.loadPrivateConversations());
		
		return fullList;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		
		List<MediaEntry> fullList = (List<MediaEntry>) result;
		
		activity.historyLoaded = true;
		// listItems is cleared even when the new list is empty, so an empty result empties the
		// screen.
		activity.listItems.clear();
		
		if (fullList.size() > 0) {
			activity.listItems.addAll(fullList);
		}
		
		activity.historyAdapter.setMessages(activity.listItems);
		activity.updateUnreadBadge();
	}
}
