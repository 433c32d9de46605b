package com.galronix.gui.activity.sys;

import android.content.DialogInterface;
import android.content.Intent;

import com.galronix.common.util.AyeduAPPClose;
import com.galronix.login.LoginManager;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.service.AybPushService;
import com.galronix.model.entity.StatsEntry;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
	private SysSettingActivity activity;

	LogoutDialogListener(SysSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = activity.app.getUserName();
		// Creating a LoginManager opens its database for the static updateLoginState call.
		new LoginManager(activity.getActivity());
		// Marks the account as logged out before the push service stops and the app exits.
		StatsEntry entry = new StatsEntry();
		entry.setUserName(name);
		entry.setHasLogin(0);
		LoginManager.updateLoginState(entry);

		AybPushService.stopKeepAlive(activity.getActivity());
		AyeduAPPClose.getInstance().exitApp(activity.app);
		Intent intent = new Intent(activity.getActivity(), Login.class);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
