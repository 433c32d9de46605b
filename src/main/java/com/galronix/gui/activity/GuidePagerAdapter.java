/*
 * Pager adapter that serves the guide activity's prebuilt page views. Each page view is itself the
 * page key: it is added to the pager when instantiated and removed when destroyed. The page count
 * follows the pages list, and no state is saved or restored.
 */
package com.galronix.gui.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {
	
	private ViewPagerGuideActivity activity;
	
	GuidePagerAdapter(ViewPagerGuideActivity parent) {
		activity = parent;
	}

	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) activity.pages.get(position));
	}


	
	@Override
	public final void finishUpdate(View container) {
	}


	@Override
	public final int getCount() {
		return activity.pages.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}


	
	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) activity.pages.get(position));
		return activity.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}


	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	
	@Override
	public final void startUpdate(View container) {
		
	}

}
