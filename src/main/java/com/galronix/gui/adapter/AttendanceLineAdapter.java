/*
 * Renders the timeline's day rows: each GroupInfo gives a date label from name and a
 * DrawAttendanceLineView fed with members. setItems swaps the list and redraws, and a holder kept
 * in the view tag saves the lookups when a row is reused.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.gui.widget.DrawAttendanceLineView;
import com.galronix.model.entity.GroupInfo;

import java.util.List;

/**
 * Shows one attendance line per GroupInfo. items must hold GroupInfo objects and must not be null,
 * since getCount reads its size directly.
 */
public final class AttendanceLineAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, so the caller's later changes to it show after
	 * notifyDataSetChanged.
	 */
	public AttendanceLineAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// On an empty list the position itself is returned; otherwise a position out of range
		// throws from List.get.
		return items.isEmpty() ? Integer.valueOf(position) : items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Views are recycled through the holder kept in the tag, so every per-row property must be set
	 * on both branches below.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		AttendanceHolder holder;
		if (convertView == null) {
			holder = new AttendanceHolder();
			// With a null parent, the root's layout parameters from the XML are not applied; the
			// ListView gives the row its default ones.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.new_kaoqin_line_item, null);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.new_kaoqin_line_item_date);
			holder.infoView = (DrawAttendanceLineView) convertView
					.findViewById(R.id.new_kaoqin_line_item_info);
			holder.detailTable = (TableLayout) convertView
					.findViewById(R.id.new_kaoqin_detail_info);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceHolder) convertView.getTag();
		}

		// Only the first row shows the detail table. The GONE branch is needed because a recycled
		// view may come from row 0.
		if (position == 0) {
			holder.detailTable.setVisibility(View.VISIBLE);
		} else {
			holder.detailTable.setVisibility(View.GONE);
		}

		final GroupInfo group = (GroupInfo) items.get(position);
		holder.dateView.setText(group.name);
		// The line view gets this day's members, and requestLayout asks for a new measure, since a
		// reused row may have shown a different day.
		holder.infoView.setRecords(group.members);
		holder.infoView.requestLayout();
		return convertView;
	}

	private Context context;
	private List items;
}
