package com.galronix.gui.adapter;

import android.view.View;

import java.util.Iterator;
import java.util.List;

/**
 * Toggles the bound item, then applies the adapter's mode rules to the rest of the list.
 */
final class QueryItemClickListener implements View.OnClickListener {
	private final CheckableItem item;
	private QueryItemAdapter adapter;

	QueryItemClickListener(QueryItemAdapter adapter, CheckableItem checkable) {
		this.adapter = adapter;
		this.item = checkable;
	}

	@Override
	public final void onClick(View view) {
		// Flipped before the mode checks, so they see the new state.
		item.checked = !item.checked;

		if (adapter.mode == 0) {
			// "-1" is the select-all entry
			if ("-1".equals(item.value)) {
				if (item.checked) {
					for (Iterator iterator = adapter.items.iterator(); iterator
							.hasNext();)
						((CheckableItem) iterator.next()).checked = true;

				} else {
					for (Iterator iterator = adapter.items.iterator(); iterator
							.hasNext();)
						((CheckableItem) iterator.next()).checked = false;

				}

				adapter.notifyDataSetChanged();
			}
		} else if (1 == adapter.mode && item.checked) {
			// Single choice: uncheck all other items
			for (CheckableItem mi : (List<CheckableItem>) adapter.items) {
				// Items are matched by value, so entries that share this value stay checked.
				// item.value must not be null.
				if (!item.value.equals(mi.value)) {
					mi.checked = false;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
