/*
 * Dialog button listener that dismisses its dialog and does nothing else, whichever button was
 * pressed.
 */
package com.galronix.gui.activity.login;

import android.content.DialogInterface;

/** 
 * ClassName: DismissDialogListener<br/> 
 * Function: 关闭对话框事件<br/> 
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	DismissDialogListener(ClassAddActivity activity) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
