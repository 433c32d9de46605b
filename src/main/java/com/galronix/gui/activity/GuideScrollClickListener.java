/*
 * Continue-button handler that moves the guide pager one page forward through arrowScroll.
 */
package com.galronix.gui.activity;

import android.view.View;

final class GuideScrollClickListener implements View.OnClickListener {
	
	private ViewPagerGuideActivity activity;
	
	GuideScrollClickListener(ViewPagerGuideActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void onClick(View v) {
		activity.viewPager.arrowScroll(View.FOCUS_FORWARD);
	}
	
}
