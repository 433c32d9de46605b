/*
 * On disconnect, drops the client and logs the event. A reconnect is scheduled only if the network
 * is still connected, so drops while offline wait for the network receiver.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

final class DisconnectListener implements DataListener {
	private AybPushService service;

	DisconnectListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		service.resetClient();
		service.logInfo("disconnect aybapp server[host : http://203.0.113.10 port: 3014].");
		if (service.isNetworkConnected()) {
			service.scheduleReconnect();
		}
	}
}
