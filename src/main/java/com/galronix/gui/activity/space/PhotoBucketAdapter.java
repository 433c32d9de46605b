/*
 * Binds the photo fragment's bucketList to album rows, each showing the album name, photo count
 * and a cover image. Count and items are read from the fragment's list on every call, so the list
 * must already hold its new contents when the adapter is told to redraw. Covers load through
 * BitmapCache with one shared callback. The cover view's tag holds the path the row expects, so a
 * bitmap that arrives late for a reused row is dropped.
 */
package com.galronix.gui.activity.space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.gui.activity.R;

/**
 * 相册列表adapter
 * 
 * 
 */
final class PhotoBucketAdapter extends BaseAdapter {
	private Context context;
	private PersonalPhotoActivity fragment;
	/**
	 * One callback serves every row, because the tag check ties each bitmap to its row.
	 */
	private ImageLoadCallback imageCallback = new BucketImageLoadCallback(this);
	private BitmapCache bitmapCache;

	public PhotoBucketAdapter(PersonalPhotoActivity fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
		this.bitmapCache = new BitmapCache(context);
	}

	@Override
	public final int getCount() {
		return this.fragment.bucketList.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.fragment.bucketList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BucketViewHolder holder;
		if (convertView == null) {
			holder = new BucketViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_image_bucket, null);
			holder.cover = ((ImageView) convertView
					.findViewById(R.id.image));
			holder.name = ((TextView) convertView.findViewById(R.id.name));
			holder.count = ((TextView) convertView.findViewById(R.id.count));
			convertView.setTag(holder);
		} else {
			holder = (BucketViewHolder) convertView.getTag();
		}
		ImageBucket bucket = (ImageBucket)this.fragment.bucketList
				.get(position);
		holder.count.setText(bucket.count + "");
		holder.name.setText(bucket.name);
		String url;
		// Both a null path and the literal text "null" mean the album has no cover.
		if (bucket.coverPath != null && !"null".equals(bucket.coverPath)) {
			// The tag is set before the load starts so the callback can match the bitmap to this
			// row.
			holder.cover.setTag(bucket.coverPath);
			url = this.fragment.getImageUrl(bucket.coverPath);
			this.bitmapCache.displayCachedImage(holder.cover, url, 
					bucket.coverPath, imageCallback);
		} else {
			// A recycled row drops the cover it showed and the path it was waiting for.
			holder.cover.setTag(null);
			holder.cover.setImageBitmap(null);
			holder.cover
					.setBackgroundResource(R.drawable.default_photo_bucket);
		}

		return convertView;
	}
}
