/*
 * Callback for the push activity's binding. It only writes a log line through the activity's
 * logger when the service connects and when it disconnects, and it ignores the binder it receives.
 */
package com.galronix.gui.activity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AybPushConnection implements ServiceConnection {

	private AybPushActivity activity;

	AybPushConnection(AybPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.logger.log("AybPushActivity onServiceDisconnectedbind AybPushNotifyService successful  -----------------");

	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.logger.log("AybPushActivity onServiceConnected bind AybPushNotifyService failed  -----------------");

	}

}
