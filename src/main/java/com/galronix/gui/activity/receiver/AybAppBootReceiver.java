/*
 * Keeps the push service running by starting it through AybPushService.startKeepAlive. After boot
 * it starts the service directly. On a connectivity change or when the user unlocks the device, it
 * first scans the running services and starts the service only if none of them has the push
 * service's class name.
 */
package com.galronix.gui.activity.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galronix.gui.activity.service.AybPushService;

import java.util.List;

public class AybAppBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			AybPushService.startKeepAlive(context);
		}
		
		else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())||Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(android.content.Context.ACTIVITY_SERVICE);

			// Get all running service and check whether the serive is running
			boolean isServiceRunning = false;
			// Passing Integer.MAX_VALUE asks for every running service with no cap, so the
			// class-name scan below can break at the first match.
			List<ActivityManager.RunningServiceInfo> runningServiceList = activityManager
					.getRunningServices(Integer.MAX_VALUE);
			for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceList) {
				if (AybPushService.class.getName().equals(runningServiceInfo.service.getClassName())) {
					isServiceRunning = true;
					break;
				}
			}
			
			if (!isServiceRunning) {
				AybPushService.startKeepAlive(context);
			}
		}
	}

}
