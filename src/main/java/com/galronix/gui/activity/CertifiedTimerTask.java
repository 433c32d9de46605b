/*
 * Timer job that opens the certified-information screen by its implicit action, fades between the
 * screens and finishes the welcome activity.
 */
package com.galronix.gui.activity;

import android.content.Intent;

import java.util.TimerTask;

final class CertifiedTimerTask extends TimerTask {
	private WelcomeActivity activity;
	
	CertifiedTimerTask(WelcomeActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.setAction("org.android.com.cn.eyedu_Welcome_Certified_infor_Activity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, 
				   android.R.anim.fade_out);
		// Finishing removes the splash screen from the back stack.
		activity.finish();
	}
	
}
