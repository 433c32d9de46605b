/*
 * Forwards pushed messages to onUserMessage as type -1 with the label 消息, but only while the app
 * is in the background; in the foreground they are dropped here.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

import org.json.JSONObject;

final class GeneralMessageListener implements DataListener {
	private AybPushService service;

	GeneralMessageListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		if (!service.isAppForeground()) {
			JSONObject json = event.getMessage();
			service.onUserMessage(json, -1, "消息");
		}
	}
}
