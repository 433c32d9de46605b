/*
 * Fills attendance detail rows from DetailRecord entries. Each row is inflated once from
 * new_kaoqin_detail_item, and its five text views are cached in a KaoqinDetailViewHolder tag.
 * setItems replaces the list and calls notifyDataSetChanged.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galronix.common.net.PomeloRequest;
import com.galronix.model.entity.DetailRecord;

import java.util.List;

public final class KaoqinDetailAdapter extends BaseAdapter {
	/** 上下文 */
	private Context	context;
	private List	items;

	public KaoqinDetailAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// An empty list returns the position itself, boxed as an Integer, rather than an item.
		return items.isEmpty() ? position : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		KaoqinDetailViewHolder holder;
		if (view == null) {
			holder = new KaoqinDetailViewHolder(this);
			view = LayoutInflater.from(context).inflate(com.galronix.gui.activity.R.layout.new_kaoqin_detail_item, null);
			holder.numberView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.kaoqin_num_no);
			holder.nameView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.kaoqin_name);
			holder.schoolView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.kaoqin_in_school);
			holder.dateView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.kaoqin_date_time);
			holder.typeView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.kaoqin_type);
			view.setTag(holder);
		} else {
			holder = (KaoqinDetailViewHolder) view.getTag();
		}
		DetailRecord e = (DetailRecord) items.get(position);
		// Concatenating with "" turns each field into text, so a null field shows as "null".
		holder.numberView.setText(e.number + "");
		holder.nameView.setText(e.name + "");
		// Direction and status values are shown only after passing through the PomeloRequest
		// formatters.
		holder.schoolView.setText(PomeloRequest.getSchoolStatusText(e.direction + ""));
		holder.dateView.setText(e.date + "");
		holder.typeView.setText(PomeloRequest.getClockInStatus(e.status + ""));

		return view;
	}

}
