/*
 * Dialog button handler used after a failed login. It stores the user as logged out, stops the
 * push keep-alive, opens the login screen and finishes the welcome activity.
 */
package com.galronix.gui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.service.AybPushService;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.StatsEntry;

final class RetryLoginClickListener implements DialogInterface.OnClickListener {
	private WelcomeActivity activity;
	
	RetryLoginClickListener(WelcomeActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {				
		try {
			StatsEntry user = new StatsEntry();
			user.setUserName(activity.userId);
			user.setHasLogin(0);
			LoginManager.updateLoginState(user);
			
			AybPushService.stopKeepAlive(activity);	
			
			Intent intent = new Intent(activity, Login.class);
			activity.startActivity(intent);
			activity.finish();
			
		} catch (Exception e) {
			activity.finish();
		}
		dialog.dismiss();
	}
	
}
