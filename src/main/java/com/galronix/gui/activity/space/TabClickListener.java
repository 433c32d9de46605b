/*
 * Shows one tab of the personal space. The tab's fragment is taken from the shared fragments list
 * and added to tab_space_content only if isAdded is false, and then switchTab selects it. tab must
 * be a valid index into fragments.
 */
package com.galronix.gui.activity.space;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galronix.gui.activity.R;

/**
 * Adds the tab's fragment to tab_space_content the first time, then switches to the tab.
 */
final class TabClickListener implements View.OnClickListener {
	private PersonalSpaceActivity activity;
	private int tab;

	TabClickListener(PersonalSpaceActivity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		Fragment fragment = (Fragment) PersonalSpaceActivity.fragments.get(tab);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = activity.beginTabTransaction(tab);
			ft.add(R.id.tab_space_content, fragment);
			ft.commit();
		}
		PersonalSpaceActivity.switchTab(activity, tab);
	}
}
