/*
 * Lists image folders, one row per ImageBucket, with its name, stored count and a thumbnail taken
 * from the first image. Rows are reused through ViewHolder. Thumbnails load through a BitmapCache
 * owned by this adapter, and BucketImageCallback places each result only into a view whose tag
 * still matches.
 */
package com.galronix.gui.activity.space;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.gui.activity.R;

import java.util.List;

/**
 * 功能：图库列表适配器
 */
public final class ImageBucketAdapter extends BaseAdapter {

	/**
	 * Log tag that BucketImageCallback also reads through its adapter reference.
	 */
	final String tag = getClass().getSimpleName();
	private Activity activity;
	private List buckets;
	private BitmapCache imageCache;
	/**
	 * One callback instance, created with the adapter, serves every row.
	 */
	private ImageLoadCallback callback = new BucketImageCallback(this);

	public ImageBucketAdapter(Activity activity, List buckets) {
		this.activity = activity;
		this.buckets = buckets;
		this.imageCache = new BitmapCache();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_image_bucket, null);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.image);
			holder.checkView = (ImageView) convertView.findViewById(R.id.isselected);
			holder.titleView = (TextView) convertView.findViewById(R.id.name);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageBucket bucket = (ImageBucket) buckets.get(position);
		// The stored count is shown rather than images.size(), so the two can differ.
		holder.countView.setText("" + bucket.count);
		holder.titleView.setText(bucket.name);
		// The selection marker is hidden on every bind.
		holder.checkView.setVisibility(View.GONE);

		if (bucket.images != null && bucket.images.size() > 0) {
			String thumbPath = ((ImageItem) bucket.images.get(0)).thumbnailPath;
			String sourcePath = ((ImageItem) bucket.images.get(0)).imagePath;
			// The tag is set before loading starts, so the callback can compare it with the path
			// it gets back.
			holder.thumbView.setTag(sourcePath);
			this.imageCache.displayImage(holder.thumbView, thumbPath, sourcePath, callback);
		} else {
			// Clearing the bitmap keeps a recycled row from showing the previous folder's
			// thumbnail.
			holder.thumbView.setImageBitmap(null);
			Log.e(tag, "no images in bucket " + bucket.name);
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		return buckets != null ? buckets.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
}
