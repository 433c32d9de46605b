/*
 * Handles a successful Pomelo connection. It publishes the service's client to the application,
 * enters the server, binds the message listeners and finally cancels any pending reconnect.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

final class ConnectSuccessListener implements DataListener {
	private AybPushService service;

	ConnectSuccessListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		service.logInfo("connect aybapp server[host : http://203.0.113.10 port: 3014]succeed.");
		service.application.setChatClient(service.client);
		service.enterServer();
		service.bindMsgListeners();
		service.cancelReconnect();
	}
}
