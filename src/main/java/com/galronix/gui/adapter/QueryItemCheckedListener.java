/*
 * Receives check changes from query item checkboxes and does nothing with them.
 */
package com.galronix.gui.adapter;

import android.widget.CompoundButton;

final class QueryItemCheckedListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	QueryItemCheckedListener(QueryItemAdapter adapter) {
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
	}
}
