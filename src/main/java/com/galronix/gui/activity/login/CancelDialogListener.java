/*
 * Dialog button listener for the next-step registration screen. It cancels the dialog first, then
 * hands the activity to ParentRegNextStepActivity.goToLogin, whichever button was pressed.
 */
package com.galronix.gui.activity.login;

import android.content.DialogInterface;

/** 
 * ClassName: CancelDialogListener<br/> 
 * Function: 取消注册<br/> 
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	/** 该事件处理类所在的activity **/
	private ParentRegNextStepActivity activity;
	
	CancelDialogListener(ParentRegNextStepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		ParentRegNextStepActivity.goToLogin(activity);
	}
	
}
