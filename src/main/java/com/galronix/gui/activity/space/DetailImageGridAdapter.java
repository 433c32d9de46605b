/*
 * Feeds the album detail grid from the activity's images list. It reuses cells through
 * GridViewHolder, loads each photo with the activity's image loader, and attaches tap and delete
 * listeners tied to the position. Cells report as disabled, so only those child listeners react.
 */
package com.galronix.gui.activity.space;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.galronix.gui.activity.R;
import com.galronix.model.entity.Photo;

public final class DetailImageGridAdapter extends BaseAdapter {

	DetailImageGridActivity activity;

	public DetailImageGridAdapter(DetailImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null images list counts as empty, so the grid shows no cells until the list is set.
		return activity.images == null ? 0 : activity.images.size();
	}

	@Override
	public final Object getItem(int position) {
		// Items are read straight from activity.images, as getView does.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_grid_image_space, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_deltail_image_page);
			holder.delButton = (Button) convertView.findViewById(R.id.del_signal_photo_bt);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// rebind on every call so recycled views act on the current position
		holder.photo.setOnClickListener(new PhotoClickListener(this, position));
		holder.delButton.setOnClickListener(new DeleteClickListener(this, position));

		// The cast assumes every element of images is a Photo, and position must stay below
		// size(), which getCount gives while the list is unchanged.
		Photo photo = (Photo) activity.images.get(position);
		activity.imageLoader.displayImage(photo.imageUrl, holder.photo, activity.displayOptions);
		return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		return false;
	}
}
