/*
 * Dialog click listener for the cancel button that only closes the dialog and ignores the fragment
 * passed in.
 */
package com.galronix.gui.activity.space;

import android.content.DialogInterface;

// 用户点击的是 dialog上的取消按钮时的处理
final class DeleteCancelListener implements DialogInterface.OnClickListener{
	
	DeleteCancelListener(PersonalDilaryActivity fragment){
		
	}

	// 用户点击取消按钮
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
	}
}
