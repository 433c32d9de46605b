/*
 * Shows the upload screen's picked photos in a grid, from a snapshot of
 * PhotoSelection.selectedPaths taken in refresh. Each cell is tagged with its path, and
 * BitmapCache loads the picture using the thumbnail recorded for that path. The callback sets the
 * bitmap only if the cell still carries that path, since a recycled cell may have moved on.
 */
package com.galronix.gui.activity.space;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked so far (PhotoSelection), shown on the upload screen.
 */
final class PhotoGridAdapter extends BaseAdapter {
	private UploadPhotoActivity activity;
	private Context context;
	/**
	 * Empty until the first refresh, so the grid shows nothing before it.
	 */
	private List<String> paths = new ArrayList<String>();
	private BitmapCache bitmapCache;
	private ImageLoadCallback callback = new ImageLoadCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}
	};

	PhotoGridAdapter(UploadPhotoActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.bitmapCache = new BitmapCache(context);
	}

	/** Reads the selection again and redraws. */
	void refresh() {
		// A copy, so later changes to the selection show only after the next refresh.
		paths = new ArrayList<String>(PhotoSelection.selectedPaths);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.upload_photo_grid_item, parent, false);
		ImageView image = (ImageView) convertView.findViewById(R.id.upload_photo_grid_image);
		String path = paths.get(position);
		// The tag is set before the load starts, so the callback's check sees the current path.
		image.setTag(path);
		bitmapCache.displayImage(image, PhotoSelection.thumbnails.get(path), path, callback);
		return convertView;
	}
}
