/*
 * Forwards every notification push to onUserMessage as type 2 with the label 通知, whether or not
 * the app is in the foreground.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

import org.json.JSONObject;

final class NotificationListener implements DataListener {
	private AybPushService service;

	NotificationListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		JSONObject json = event.getMessage();
		service.onUserMessage(json, 2, "通知");
	}
}
