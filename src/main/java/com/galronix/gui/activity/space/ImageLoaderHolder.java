/*
 * Keeps one process-wide reader of the device's MediaStore images, grouped by folder. init must be
 * called with a Context before loadImages, which needs the ContentResolver. loadImages first maps
 * each image id to its thumbnail file. It then walks all images and puts each one into an
 * ImageBucket named by folder display name, with its path and thumbnail path. The resulting list
 * is kept and returned again until a refresh is asked for.
 */
package com.galronix.gui.activity.space;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's gallery (MediaStore images and their thumbnails) as folders of ImageItems.
 */
final class ImageLoaderHolder {
	private static ImageLoaderHolder instance;
	private ContentResolver resolver;
	private List buckets;

	static synchronized ImageLoaderHolder getInstance() {
		if (instance == null)
			instance = new ImageLoaderHolder();
		return instance;
	}

	void init(Context context) {
		resolver = context.getContentResolver();
	}

	/** The gallery folders, read again when refresh is true or nothing was read yet. */
	List loadImages(boolean refresh) {
		// The kept list is returned as the same object, so all callers share it.
		if (buckets != null && !refresh)
			return buckets;
		// Thumbnail rows are keyed by IMAGE_ID. When an image has several thumbnails the last row
		// read wins, and images without one get a null thumbnailPath.
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor thumbCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (thumbCursor != null) {
			while (thumbCursor.moveToNext())
				thumbs.put(thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID)),
						thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
			thumbCursor.close();
		}
		// The LinkedHashMap keeps folders in the order their first image appears in the cursor.
		// count grows with each image added, so it equals images.size().
		Map<String, ImageBucket> folders = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves the folder map empty, and that empty list is still kept for later
		// calls.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String folder = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				ImageBucket bucket = folders.get(folder);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.name = folder;
					bucket.images = new ArrayList();
					folders.put(folder, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				item.thumbnailPath = thumbs.get(item.imageId);
				bucket.images.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		buckets = new ArrayList(folders.values());
		return buckets;
	}
}
