/*
 * Shows a list of CheckableItem entries as one-line text rows, each labeled with the item's
 * toString, and treats a null list as empty.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galronix.gui.activity.R;

import java.util.List;

public final class CustomSpinnerAdapter extends BaseAdapter {
	public CustomSpinnerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list and redraws; the list is kept by reference.
	 */
	public final void setItems(List items, int position) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	public final Object getItem(int position) {
		// With no items, the position itself is returned boxed as an Integer instead of an
		// element.
		return items == null || items.isEmpty() ? Integer.valueOf(position)
				: items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CustomSpinnerHolder holder;
		// A holder is inflated and tagged only for new rows; recycled rows reuse the one in their
		// tag.
		if (null == convertView) {
			holder = new CustomSpinnerHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.cspiner_item_page, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.custom_spiner_text);
			convertView.setTag(holder);
		} else {
			holder = (CustomSpinnerHolder) convertView.getTag();
		}

		// Every element must be a CheckableItem, or this cast throws.
		final CheckableItem item = (CheckableItem) items.get(position);
		holder.textView.setText(item.toString());

		return convertView;
	}

	private Context context;
	private List items;
}
