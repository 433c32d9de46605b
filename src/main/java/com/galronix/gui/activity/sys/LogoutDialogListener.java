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
		// The new instance is not kept; only the static updateLoginState call follows.
		new LoginManager(activity.getActivity());
		// Records the account with a total of zero before the push service stops and the app
		// exits.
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
