/*
 * Shows a flat list of strings as a grid with columnCount cells per row, styling the first row as
 * a header and striping the rows below it.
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

public final class ScorePageAdapter extends BaseAdapter {
	public ScorePageAdapter(Context context, List items, int columnCount) {
		this.context = context;
		this.items = items;
		this.columnCount = columnCount;
	}

	/**
	 * Replaces the list and the column count together before redrawing.
	 */
	public final void updateItems(List items, int columnCount) {
		this.items = items;
		this.columnCount = columnCount;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items != null && !items.isEmpty() ? items.size() : 0;
	}

	public final Object getItem(int position) {
		return items != null && !items.isEmpty() ? items.get(position) : Integer.valueOf(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ScorePageHolder holder = null;
		int row = 0;
		if (convertView == null) {
			holder = new ScorePageHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.score_item_page, null);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.score_item_label);
			convertView.setTag(holder);
		} else {
			holder = (ScorePageHolder) convertView.getTag();
		}

		// columnCount must be non-zero. For example, with 4 columns position 9 is in row 2, so it
		// gets the #f8f8f8 stripe.
		row = position / this.columnCount;

		// The header row gets a grey background and smaller black text.
		if (0 == row) {
			convertView.setBackgroundColor(0xfff2f2f2);
			holder.labelView.setTextColor(0xff000000);
			holder.labelView.setTextSize(12.0f);
		} else {
			holder.labelView.setTextColor(0xff888888);
			holder.labelView.setTextSize(14.0f);
			// Even rows are light grey and odd rows white; every branch sets a color, so recycled
			// rows do not keep an old one.
			if (row % 2 == 0) {
				convertView.setBackgroundColor(0xfff8f8f8);
			} else {
			 	convertView.setBackgroundColor(0xffffffff);
			}
		}
		// Every element must be a CharSequence, such as a String.
		holder.labelView.setText((CharSequence) items.get(position));

		return convertView;
	}

	private Context context;
	private List items;
	private int columnCount;
}
