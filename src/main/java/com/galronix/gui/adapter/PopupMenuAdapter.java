/*
 * Shows LabeledItem entries as menu rows with a text label and an optional icon, coloring the
 * label by the item's selected flag.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.model.entity.LabeledItem;

import java.util.List;

public final class PopupMenuAdapter extends BaseAdapter {
	public PopupMenuAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		// The list must not be null.
		return items.size();
	}

	public final Object getItem(int position) {
		return items.isEmpty() ? Integer.valueOf(position) : items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PopupMenuHolder holder;
		if (convertView == null) {
			holder = new PopupMenuHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.popu_menu_list_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.popumen_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.popumen_text);
			convertView.setTag(holder);
		} else {
			holder = (PopupMenuHolder) convertView.getTag();
		}

		// Every element must be a LabeledItem.
		final LabeledItem mi = (LabeledItem) items.get(position);

		// The icon is hidden first because a recycled row may still show the icon of an earlier
		// item.
		holder.iconView.setVisibility(View.GONE);

		// The icon is shown only for items with no key or a special key
		boolean showIcon = !((mi.key != null) && (!"".equals(mi.key))
				&& (!"-5".equals(mi.key)) && (!"-6".equals(mi.key)));
		// For example, a key that is null, empty, "-5" or "-6" shows the icon, while a key of "3"
		// keeps it hidden.
		if (showIcon) {
			// An iconRes of -1 falls back to the default add image.
			if (mi.iconRes != -1) {
				holder.iconView.setBackgroundResource(mi.iconRes);
			}else{
				holder.iconView.setBackgroundResource(R.drawable.imgae_add);
			}

			holder.iconView.setVisibility(View.VISIBLE);
		}

		// Both branches set a color, so a recycled row never keeps the previous item's color.
		if(mi.selected)
		{
			holder.textView.setTextColor(Color.GREEN);
		}else{
			holder.textView.setTextColor(Color.WHITE);
			
		}
		holder.textView.setText(mi.label);

		return convertView;
	}

	private Context context;
	private List items;
}
