/*
 * Listens for connectivity changes and drives the push client. When a network is connected it asks
 * the service to reconnect if needed; otherwise it disconnects the client.
 */
package com.galronix.gui.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class NetworkStateReceiver extends BroadcastReceiver {
    private AybPushService service;

    NetworkStateReceiver(AybPushService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        // A missing networkInfo extra counts as disconnected.
        boolean isConnected = (info != null) && info.isConnected();
        service.logInfo("Net Status Wifi/GPRS changed: connected=" + isConnected);
        if (isConnected) {
            service.reconnectIfNeeded();
        } else {
            service.disconnectClient();
        }
    }
}
