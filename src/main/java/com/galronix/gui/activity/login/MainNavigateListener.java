/*
 * Dialog button listener for the class-add screen. It starts AybAppMainActivity from that activity
 * and then dismisses the dialog. The class-add activity itself is not finished here.
 */
package com.galronix.gui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.galronix.gui.activity.AybAppMainActivity;

/**
 * ClassName: MainNavigateListener<br/>
 * Function: 导航去首页对话框事件<br/>
 */
final class MainNavigateListener implements DialogInterface.OnClickListener {
	
	/** 所应用的Activity **/
	private ClassAddActivity activity;
	
	MainNavigateListener(ClassAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, AybAppMainActivity.class);
		activity.startActivity(intent);
		dialog.dismiss();
	}
	
}
