package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.gui.activity.space.BitmapAddrCache;
import com.galronix.gui.activity.space.ImageLoadCallback;
import com.galronix.model.entity.ResourceItem;

import java.util.List;

/**
 * Contact list with a letter header above the first item of each group. Items are ResourceItem
 * objects whose nameFirstLetter is the sort key; avatars load through BitmapAddrCache.
 */
public final class AddressAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List items = null;
	private BitmapAddrCache addressCache;
	private ImageLoadCallback imageCallback = new AddressImageCallback(
			AddressAdapter.this);
	private String loadType;

	public AddressAdapter(Context context, List items, String loadPathType) {
		this.context = context;
		this.items = items;
		this.addressCache = new BitmapAddrCache(context);
		this.loadType = loadPathType;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.isEmpty() ? Integer.valueOf(position) : items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Linear scan returning the first index whose uppercased nameFirstLetter starts with the section
	 * character, or -1 when none does.
	 */
	public final int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			ResourceItem rItem = (ResourceItem) this.items.get(i);
			// Each nameFirstLetter must be non-empty, since charAt(0) throws on an empty string.
			char firstChar = rItem.getNameFirstLetter().toUpperCase().charAt(0);

			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section is the char code of the nameFirstLetter's first character, uppercased as
	 * getPositionForSection compares it. For example, a nameFirstLetter starting with 'b' or 'B' gives 66.
	 */
	public final int getSectionForPosition(int position) {
		ResourceItem rItem = (ResourceItem) this.items.get(position);
		return rItem.getNameFirstLetter().toUpperCase().charAt(0);
	}

	public final Object[] getSections() {
		return null;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AddressHolder holder;
		if (convertView == null) {
			holder = new AddressHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.addr_child_list, null);
			holder.sectionView = (TextView) convertView
					.findViewById(R.id.sort_catalog);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.addr_child_header);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.addr_child_user_name);

			convertView.setTag(holder);
		} else {
			holder = (AddressHolder) convertView.getTag();
		}

		ResourceItem resourceItem = (ResourceItem) this.items.get(position);

		int section = getSectionForPosition(position);

		// Show the section header only on the first item of its section
		int sectionStart = getPositionForSection(section);
		if (position == sectionStart) {
			holder.sectionView.setVisibility(View.VISIBLE);
			holder.sectionView.setText(resourceItem.getNameFirstLetter());
		} else {
			holder.sectionView.setVisibility(View.GONE);
		}
		holder.nameView.setText(resourceItem.getUserName());
		// The content key is stored on the view before the load starts, and the callback reads it
		// back from the tag.
		holder.avatarView.setTag(resourceItem.getHeaderUrl());
		addressCache.loadImage(holder.avatarView, resourceItem.getHeaderUrl(),this.loadType, resourceItem.getUserHead(), resourceItem.getUserId(), imageCallback, this.context);

		return convertView;
	}
}
