/*
 * Dialog button listener that starts login from the next-step registration screen by calling
 * doLogin. It does not close the dialog itself, whichever button fired.
 */
package com.galronix.gui.activity.login;

import android.content.DialogInterface;

/** 
 * ClassName: LoginConfirmListener<br/> 
 * Function: 登录事件<br/> 
 */
final class LoginConfirmListener implements DialogInterface.OnClickListener {
	
	private ParentRegNextStepActivity activity;
	
	LoginConfirmListener(ParentRegNextStepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.doLogin();
	}
	
}
