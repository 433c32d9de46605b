/*
 * Bound service that stores chat history in the background. Callers bind to get a binder, then
 * pass offline one-to-one or group responses to it, and a load task writes them through the DAO
 * created in onCreate. The current user id is read from the settings helper once and then cached.
 */
package com.galronix.gui.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galronix.AyeduApplication;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.gui.activity.chart.ChartHelper;

import java.util.List;

/**
 * 服务后台同步消息或文件的的 服务
 *
 */
public class ChatHisMsgService extends Service {
	/**
	 * 缓存的用户
	 */
	String cachedUserId = "";

	ServiceCallback callback;
	ChatMessageDao msgStore;
	ChartHelper settings;

	/**
	 * Synchronized so two callers never write batches at the same time; an empty list is skipped.
	 */
	synchronized void saveMessages(List chats) {
		if (chats.size() > 0) {
			msgStore.saveMessages(chats);
		}
	}

	String getCachedUserId() {
		// While the cache is empty, each call asks settings again, until a non-empty id is
		// returned.
		if (TextUtils.isEmpty(cachedUserId)) {
			cachedUserId = settings.getUserId();
		}
		return cachedUserId;
	}

	// the file server's base URL that the chat list downloads pictures and voice from
	String getServerUrl() {
		return ((AyeduApplication) getApplication()).getServerUrl();
	}

	public final void setCallback(ServiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ChatHisBinder(this);
	}

	@Override
	public void onCreate() {
		msgStore = new ChatMessageDao(this);
		settings = new ChartHelper(this);
	}

	public final void saveOfflineMessages(final Object response, final String userId) {

		// The second argument selects the kind: 0 for one-to-one messages, 1 for group messages.
		new ChatHistoryLoadTask(this)
				.execute(response, Integer.valueOf(0), userId);
	}

	public final void saveOfflineGroupMessages(final Object response, final String userId) {

		new ChatHistoryLoadTask(this)
				.execute(response, Integer.valueOf(1), userId);
	}

}
