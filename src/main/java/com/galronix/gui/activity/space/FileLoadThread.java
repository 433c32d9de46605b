/*
 * Loads a local gallery picture on its own thread. The thumbnail file is tried first when hasThumb
 * is set, and the full image is decoded through decodeSampledFile only if that gave nothing. The
 * result is cached under key even when it is null. The callback, if given, receives imagePath so
 * it can compare it with the view's tag.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes a gallery picture (its thumbnail file when there is one) off the main thread, caches it
 * and hands it to the callback on the cache's handler.
 */
final class FileLoadThread extends Thread {
	private final BitmapCache cache;
	private final boolean hasThumb;
	private final String thumbPath;
	private final String imagePath;
	private final String key;
	private final ImageLoadCallback callback;
	private final ImageView imageView;

	FileLoadThread(BitmapCache cache, boolean hasThumb, String thumbPath, String imagePath, String key,
			ImageLoadCallback callback, ImageView imageView) {
		this.cache = cache;
		this.hasThumb = hasThumb;
		this.thumbPath = thumbPath;
		this.imagePath = imagePath;
		this.key = key;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			if (hasThumb)
				bitmap = BitmapFactory.decodeFile(thumbPath);
			if (bitmap == null && imagePath != null)
				bitmap = BitmapCache.decodeSampledFile(imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Bitmap loaded = bitmap;
		cache.putBitmap(key, loaded);
		if (callback != null)
			cache.handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onImageLoaded(imageView, loaded, imagePath);
				}
			});
	}
}
