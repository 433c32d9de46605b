/*
 * Foreground service that, once created, registers for the per-minute time tick broadcast and
 * starts a monitor thread. On each tick the receiver starts the push service again if it is not
 * running. The volatile running flag is set when checking starts and cleared on destroy, and it
 * stops a START command from registering the receiver and starting the thread a second time.
 * Binding returns no binder.
 */
package com.galronix.gui.activity.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.galronix.common.log.AppLogger;

public class AybPushNotifyService extends Service {

	/**
	 * Volatile so that a write on the main thread is visible to other threads.
	 */
	volatile boolean running = false;

	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

	private Runnable checkRunnable =new RunningMonitor(this);

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.getInstance().init();

		Notification notification = new Notification();
		// Runs in the foreground with an empty notification under a fixed id, which makes the
		// system less likely to kill it.
		startForeground(-4096, notification);

		startTimeTickCheck();

		AppLogger.getInstance().log(
				"AybPushNotifyService has be created !");
	}

	void log(String msg) {
		AppLogger.getInstance().log(msg);
	}

	@Override
	public void onDestroy() {
		running = false;
		unregisterReceiver(timeTickReceiver);
		Log.i("AybPushNotifyService", "AybPushNotifyService has destroy !");
		AppLogger.getInstance().log(
				"AybPushNotifyService has destroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AppLogger.getInstance().log("AybPushNotifyService has be onStart ----!");
		// A null intent or action is only logged. STOP does nothing. START registers the tick
		// receiver and starts the monitor thread only when they are not running already.
		if (intent == null || intent.getAction() == null) {
			Log.i("AybPushNotifyService", "AybPushService has be killed by system, intent is null ");
		} else{ 
				if (intent.getAction().equals(
						"ayb.app.notify.service.STOP")) {
					
				} else if (intent.getAction().equals(
						"ayb.app.notify.service.START") && !running) {
					startTimeTickCheck();
				}
			}
	
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppLogger.getInstance().log("AybPushNotifyService has be onUnbind !");
		return super.onUnbind(intent);
	}

	/**
	 * 服务开始启动
	 */
	private void startTimeTickCheck() {
				/* Register the broadcast receiver to detect time & date changes */
				AppLogger.getInstance().log("AybPushNotifyService register receiver ACTION_TIME_TICK!");
				Log.i("AybPushNotifyService", "register receiver ACTION_TIME_TICK!");
				IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
				registerReceiver(timeTickReceiver, filter);
					
				Thread checkThread = new Thread(checkRunnable);
				// Set before the thread starts, so the flag is already true when the monitor
				// begins running.
				running = true;
				checkThread.start();
	}

}
