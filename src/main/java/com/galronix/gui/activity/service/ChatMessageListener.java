/*
 * Forwards pushed group chat messages to the service's group handler, but only while the app is
 * not in the foreground. Messages that arrive in the foreground are ignored here.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

import org.json.JSONObject;

final class ChatMessageListener implements DataListener {
	private AybPushService service;

	ChatMessageListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		if (!service.isAppForeground()) {
			JSONObject json = event.getMessage();
			service.onGroupMessage(json);
		}
	}
}
