/*
 * Logs the action of every broadcast it receives. Only the "bstart" action starts the service
 * registered for the START action, using an implicit intent; any other action is just logged.
 */
package com.galronix.gui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galronix.common.log.AppLogger;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.getInstance().clear();
		AppLogger.getInstance().log("PushReceiver rev Broadcast "+intent.getAction());
		if (("ayb.app.notify.service.bstart").equals(intent.getAction())) {
			Intent notifyIntent = new Intent("ayb.app.notify.service.START");
			context.startService(notifyIntent);
			AppLogger.getInstance().log("PushReceiver start AybPushNotifyService by PushReceiver--- ");
		}
	}
}
