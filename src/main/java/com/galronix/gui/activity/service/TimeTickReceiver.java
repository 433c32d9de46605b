/*
 * Runs on each per-minute time tick for the notify service. If the activity manager does not list
 * the push service among the running services, it starts the service again through its START
 * command.
 */
package com.galronix.gui.activity.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galronix.common.log.AppLogger;

final class TimeTickReceiver extends BroadcastReceiver {

	private AybPushNotifyService service;

	TimeTickReceiver(AybPushNotifyService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {

			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			boolean isAlive = false;
			// Integer.MAX_VALUE asks for every running service. The match is on the full class
			// name string, so moving or renaming AybPushService would make every tick start it
			// again.
			for (RunningServiceInfo info : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.galronix.gui.activity.service.AybPushService"
						.equals(info.service.getClassName())) {
					isAlive = true;
					AppLogger.getInstance()
							.log("AybPushNotifyService receiver check AybPushkService  is  runing---- !");
					Log.i("AybPushNotifyService",
							"AybPushkService is  runing !");

					break;
				}
			}

			if (!isAlive) {
				AppLogger.getInstance().log("AybPushNotifyService receiver start AybPushkService ---- !");
				Log.i("AybPushNotifyService", " start AybPushkService ---- !");
				// startKeepAlive sends START, so the new service also runs startConnection, not
				// just onCreate.
				AybPushService.startKeepAlive(service
						.getApplicationContext());
			}

		}
	}

}
