/*
 * Expandable list adapter with one group row per GroupInfo in the list and exactly one child row
 * under each group. The child row draws that same GroupInfo's members through a
 * DrawAttendanceLineView. The group row shows studentName and dayStateText, picks a background
 * from the parity of seq, and shows an arrow that follows the expanded state. Both row kinds are
 * reused through a holder kept in the view's tag. setGroups swaps the list and redraws.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.gui.widget.DrawAttendanceLineView;
import com.galronix.model.entity.GroupInfo;

import java.util.List;

public final class AttendanceExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Used only to get a LayoutInflater when a row view has to be created.
	 */
	Context context;
	/**
	 * Holds GroupInfo objects, cast on each access; setGroups replaces the reference.
	 */
	private List groups;

	public AttendanceExpandAdapter(Context context, List groups) {
		super();
		this.context = context;
		this.groups = groups;
	}

	public final void setGroups(List groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// Ignores childPosition and returns the whole members list, which fits because each group
		// has a single child.
		GroupInfo info = (GroupInfo) groups.get(groupPosition);
		return info.members;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// With one child per group this id is always 0.
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		AttendanceLineViewHolder holder = null;
		if (view == null) {
			// A holder made here fills only lineView; the group fields stay null.
			holder = new AttendanceLineViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.expand_kaoqin_child_item, null);
			holder.lineView = (DrawAttendanceLineView) view.findViewById(R.id.expand_kaoqin_item_detail);
			view.setTag(holder);
		} else {
			holder = (AttendanceLineViewHolder) view.getTag();
		}

		GroupInfo info = (GroupInfo) groups.get(groupPosition);
		// Rebound on every call, so a reused child view always draws the current group's members.
		holder.lineView.setRecordsWithStyle(info.members, 2);

		return view;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Fixed at one, so expanding any group shows a single line view.
		return 1;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		// Ids are positions, so an id follows the row index, not the GroupInfo at that index.
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		AttendanceLineViewHolder holder = null;
		if (view == null) {
			holder = new AttendanceLineViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.expand_kaoqin_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.expand_group_item);
			holder.lineContainer = (RelativeLayout) view.findViewById(R.id.expand_kaoqin_detail_bg);
			holder.iconView = (ImageView) view.findViewById(R.id.expand_img_id);
			holder.infoView = (TextView) view.findViewById(R.id.expand_card_show_info);
			holder.infoContainer = (LinearLayout) view.findViewById(R.id.kaoqin_detail_onclick);
			view.setTag(holder);
		} else {
			holder = (AttendanceLineViewHolder) view.getTag();
		}

		// With an empty list the view is returned without binding.
		if (!groups.isEmpty()) {
			GroupInfo info = (GroupInfo) groups.get(groupPosition);
			holder.titleView.setText(info.studentName);
			// Reset to grey first because a recycled row may still be orange. A dayState of 0 or 2
			// switches it to orange.
			holder.infoView.setTextColor(0xff808080);
			if (info.dayState == 0 || info.dayState == 2) {
				holder.infoView.setTextColor(0xffff6d00);
			}
			holder.infoView.setText(info.dayStateText);
			// Parity of seq, not of position, picks the background: seq 4 gives
			// teacher_kaoqin_item_bg, seq 3 gives teacher_kaoqin_item_write_bg.
			if (((GroupInfo) groups.get(groupPosition)).seq % 2 == 0) {
				holder.lineContainer.setBackgroundResource(R.drawable.teacher_kaoqin_item_bg);
			} else {
				holder.lineContainer.setBackgroundResource(R.drawable.teacher_kaoqin_item_write_bg);
			}
			if (isExpanded) {
				holder.iconView.setBackgroundResource(R.drawable.down_img_bg);
			} else {
				holder.iconView.setBackgroundResource(R.drawable.right_img_bg);
			}

			// A new listener on each bind ties the click to this row's current GroupInfo, not to
			// the one the reused view first showed.
			holder.infoContainer.setOnClickListener(new AttendanceLineClickListener(this, info));
		}
		return view;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
