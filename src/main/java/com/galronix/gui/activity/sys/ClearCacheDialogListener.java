/*
 * Clears cached data once the clear-cache dialog is confirmed. It deletes chat messages stored
 * under the logged-in user name and clears the app directories, then shows a success notice before
 * closing the dialog.
 */
package com.galronix.gui.activity.sys;

import android.content.DialogInterface;

import com.galronix.common.util.AppDirectories;
import com.galronix.common.util.CommonUtils;
import com.galronix.chat.db.ChatMessageDao;

final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
	private SysSettingActivity activity;

	ClearCacheDialogListener(SysSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String ownerId = activity.app.getUserName();
		ChatMessageDao.deleteMessagesByUser(ownerId);
		AppDirectories.clearAppDirs();
		CommonUtils.showDialog(activity.getActivity(), "", "缓存清除成功！");
		dialog.dismiss();
	}
}
