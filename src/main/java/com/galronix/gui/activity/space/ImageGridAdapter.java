/*
 * Backs a photo-picking grid of ImageItem entries. getView reuses cells through
 * ImageGridViewHolder, tags each thumbnail view with its image path and asks BitmapCache to load
 * the thumbnail through AdapterImageCallback. It draws the selected look from item.isSelected.
 * Each tap goes to ThumbClickListener, which flips the selection, keeps selectedCount and both
 * maps in step and reports the new count to the listener.
 */
package com.galronix.gui.activity.space;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.gui.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageGridAdapter extends BaseAdapter {

	SelectionListener listener = null;

	final String logTag = getClass().getSimpleName();

	/**
	 * selectedPaths maps each picked path to itself, and selectedThumbs maps the same path to its
	 * thumbnail path. Both gain and lose keys together.
	 */
	Map selectedPaths = new HashMap();
	Map selectedThumbs = new HashMap();

	/**
	 * The count of items picked in this adapter, kept alongside PhotoSelection.selectedPaths when
	 * checking the limit.
	 */
	int selectedCount = 0;

	private Activity activity;

	List images;
	private BitmapCache imageCache;
	/**
	 * Gets message 0 when the pick limit blocks a selection.
	 */
	Handler handler;

	private ImageLoadCallback loadCallback = new AdapterImageCallback(this);

	public ImageGridAdapter(Activity activity, List images, Handler handler) {
		this.activity = activity;
		this.images = images;
		this.imageCache = new BitmapCache();
		this.handler = handler;
	}

	public final void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		// A null list shows as an empty grid.
		return images != null ? images.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Always null, so code needing an entry reads images directly.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ImageGridViewHolder(this);
			convertView = View.inflate(activity,
					R.layout.item_image_grid, null);
			viewHolder.thumbView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.checkView = (ImageView) convertView
					.findViewById(R.id.isselected);
			viewHolder.labelView = (TextView) convertView
					.findViewById(R.id.item_image_grid_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageGridViewHolder) convertView.getTag();
		}
		ImageItem item = (ImageItem) images.get(position);

		// The tag is set before the load starts, so AdapterImageCallback compares against the item
		// now shown in this cell.
		viewHolder.thumbView.setTag(item.imagePath);
		imageCache.displayImage(viewHolder.thumbView, item.thumbnailPath,
				item.imagePath, loadCallback);

		if (item.isSelected) {
			viewHolder.checkView.setImageResource(R.drawable.icon_data_select);
			viewHolder.labelView
					.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			viewHolder.checkView.setImageResource(-1);
			viewHolder.labelView.setBackgroundColor(Color.TRANSPARENT);
		}

		// A new listener is made on every bind because a recycled cell can show a different
		// position.
		viewHolder.thumbView.setOnClickListener(new ThumbClickListener(this,
				position, viewHolder));
		return convertView;
	}
}
