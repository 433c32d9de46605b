/*
 * Tab click handler that switches the main activity's content to the fragment at its index. It
 * pauses the current fragment, adds the target on first use or resumes it otherwise, commits the
 * transaction, then records the new tab.
 */
package com.galronix.gui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public final class TabClickListener implements View.OnClickListener {
	
	private AybAppMainActivity activity;
	private int tabIndex;
	
	public TabClickListener(AybAppMainActivity parent, int position) {
		activity = parent;
		tabIndex = position;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			Fragment fragment = (Fragment) activity.fragments.get(tabIndex);
			FragmentTransaction transaction = activity.beginTabTransaction(tabIndex);
			// currentFragment is read before switchTab, so it still returns the old tab here.
			activity.currentFragment().onPause();
			
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				transaction.add(R.id.tab_content, fragment);
			}
			transaction.commit();
			activity.switchTab(tabIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
