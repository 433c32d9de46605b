/*
 * Page listener for the guide pager that shows the begin button only on the last page and the
 * continue button on every other page; scroll events are ignored.
 */
package com.galronix.gui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private ViewPagerGuideActivity activity;
	
	GuidePageChangeListener(ViewPagerGuideActivity parent) {
		activity = parent;
	}
	
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	}

	@Override
	public final void onPageSelected(int position) {
		// position supplies the selected page index
		if (position == (activity.pages.size()-1)) {
			activity.continueButton.setVisibility(View.GONE);
			activity.beginButton.setVisibility(View.VISIBLE);
		} else {
			activity.beginButton.setVisibility(View.GONE);
			activity.continueButton.setVisibility(View.VISIBLE);
		}
	}
	
}
