/*
 * Fills guide rows with a label and an icon from each GuideItem. Each row is inflated once from
 * main_guid_bt_item, and its views are cached in a GuideViewHolder tag for reuse. The list
 * reference is fixed at construction because there is no setter.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.model.entity.GuideItem;

import java.util.List;

public final class GuideAdapter extends BaseAdapter {
	/** 上下文 */
	private Context	context;
	private List	items;

	public GuideAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
		GuideViewHolder holder;
		if (view == null) {
			holder = new GuideViewHolder(this);
			view = LayoutInflater.from(context).inflate(com.galronix.gui.activity.R.layout.main_guid_bt_item, null);
			holder.icon = (ImageView) view.findViewById(com.galronix.gui.activity.R.id.main_guid_item);
			holder.label = (TextView) view.findViewById(com.galronix.gui.activity.R.id.main_guid_item_name);
			view.setTag(holder);
		} else {
			holder = (GuideViewHolder) view.getTag();
		}
		GuideItem e = (GuideItem) items.get(position);
		holder.label.setText(e.label);
		// iconRes is used as a drawable resource id for the icon's background.
		holder.icon.setBackgroundResource(e.iconRes);
		return view;
	}

}
