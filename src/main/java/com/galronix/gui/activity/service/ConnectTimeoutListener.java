/*
 * On a connection timeout, drops the current client and logs the failure.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

final class ConnectTimeoutListener implements DataListener {
	private AybPushService service;

	ConnectTimeoutListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		service.resetClient();
		service.logInfo("connect aybapp server time out [host : http://203.0.113.10 port: 3014]failed.");
		// Retries only while the network is up; otherwise the network receiver triggers
		// reconnectIfNeeded once connectivity returns.
		if (service.isNetworkConnected()) {
			service.scheduleReconnect();
		}
	}
}
