/*
 * When created, binds to whichever service answers the "ayb.app.notify.service.START" action,
 * creating it if it is not running, and unbinds again on destroy. Both steps are logged through
 * the shared logger, which is initialized first.
 */
package com.galronix.gui.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.galronix.common.log.AppLogger;

public class AybPushActivity extends Activity {

	/**
	 * Package-private so the connection callback can log through it.
	 */
	AppLogger logger = AppLogger.getInstance();
	
	private ServiceConnection serviceConnection = new AybPushConnection(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.init();
		Intent in = new Intent("ayb.app.notify.service.START");

		bindService(in, serviceConnection, Context.BIND_AUTO_CREATE);

		logger.log("AybPushActivity has be created -----------------");
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		logger.log("AybPushActivity has be destory -----------------");
		super.onDestroy();
	}

}
