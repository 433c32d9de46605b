/*
 * Timer job that opens the guide pager screen with a fade and finishes the welcome activity, so
 * back navigation skips the splash.
 */
package com.galronix.gui.activity;

import android.content.Intent;

import java.util.TimerTask;

final class GuideTimerTask extends TimerTask {
	private WelcomeActivity activity;
	
	GuideTimerTask(WelcomeActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(activity, ViewPagerGuideActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, 
				   android.R.anim.fade_out);
		activity.finish();
	}
	
}
