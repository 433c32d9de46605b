/*
 * Dialog button listener that opens the Login screen from the next-step registration screen and
 * then dismisses the dialog. The registration activity is not finished here.
 */
package com.galronix.gui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

/** 
 * ClassName: LoginRedirectListener<br/> 
 * Function: 登录对话框事件<br/> 
 */
final class LoginRedirectListener implements DialogInterface.OnClickListener {
	
	private ParentRegNextStepActivity activity;
	
	LoginRedirectListener(ParentRegNextStepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, Login.class);
		activity.startActivity(intent);
		dialog.dismiss();
	}
	
}
