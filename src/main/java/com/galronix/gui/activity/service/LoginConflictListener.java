package com.galronix.gui.activity.service;

import android.content.Intent;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.galronix.AyeduApplication;
import com.galronix.common.util.AyeduAPPClose;
import com.galronix.login.LoginManager;

final class LoginConflictListener implements DataListener {
	private AybPushService service;

	LoginConflictListener(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void receiveData(DataEvent event) {
		// In the foreground the tick_line broadcast leaves the conflict to the visible UI; in the
		// background the user is logged out and the process exits.
		if (service.isAppForeground()) {
			Intent intent = new Intent("action.com.zhbj.msg.tick_line");
			service.sendBroadcast(intent);
		} else {
			service.logInfo("username has login in other place, stop ayb ---");
			LoginManager userDao = service.userDao;
			AyeduApplication mApp = service.application;
			userDao.logout(mApp);
			AybPushService.stopKeepAlive(mApp.getApplicationContext());
			AyeduAPPClose.getInstance().exitApp(mApp);
			// Ends the process, so nothing after this line runs.
			System.exit(0);
		}
	}
}
