/*
 * Reacts to the server reporting that this user has logged in elsewhere. In the foreground it only
 * broadcasts the tick_line action for the UI. In the background it logs out, stops the keep-alive,
 * calls exitApp and ends the process.
 */
package com.galronix.gui.activity.service;

import android.content.Intent;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.galronix.AyeduApplication;
import com.galronix.common.util.AyeduAPPClose;

final class LoginConflictListener implements DataListener {
	private AybPushService service;

	LoginConflictListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		if (service.isAppForeground()) {
			Intent intent = new Intent("action.com.zhbj.msg.tick_line");
			service.sendBroadcast(intent);
		} else {
			service.logInfo("username has login in other place, stop ayb ---");
			AyeduApplication app = service.application;
			// Logout and stopping the keep-alive must come before System.exit, because nothing
			// after that call runs.
			service.loginManager.logout(app);
			AybPushService.stopKeepAlive(app.getApplicationContext());
			AyeduAPPClose.getInstance().exitApp(app);
			System.exit(0);
		}
	}
}
