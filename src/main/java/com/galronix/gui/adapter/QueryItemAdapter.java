/*
 * Shows CheckableItem entries as checkbox rows. A click goes to QueryItemClickListener, which
 * flips the item's checked flag; in mode 0 a "-1" entry checks or clears every item, and in mode 1
 * checking an item unchecks those with other values.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galronix.gui.activity.R;

import java.util.List;

public final class QueryItemAdapter extends BaseAdapter {
	public QueryItemAdapter(Context context) {
		this(context, 0);
	}

	public QueryItemAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null || items.isEmpty() ? Integer.valueOf(position) : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		QueryItemHolder holder = null;
		if (null == convertView) {
			holder = new QueryItemHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.query_item_page, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.query_item_checkbox);

			convertView.setTag(holder);
		} else {
			holder = (QueryItemHolder) convertView.getTag();
		}

		final CheckableItem item = (CheckableItem) items.get(position);

		// Listeners are set again on every bind, so a recycled checkbox acts on the item now at
		// this position.
		holder.checkBox.setOnClickListener(new QueryItemClickListener(
				QueryItemAdapter.this, item));

		holder.checkBox
				.setOnCheckedChangeListener(new QueryItemCheckedListener(
						QueryItemAdapter.this));

		// A click flips both the box and item.checked, so the two stay in step; this line restores
		// the box from the model when a row is rebound.
		holder.checkBox.setChecked(item.checked);
		holder.checkBox.setText(item.label);
		return convertView;
	}

	private Context context;
	/**
	 * QueryItemClickListener reads items and mode directly.
	 */
	List items;
	int mode;
}
