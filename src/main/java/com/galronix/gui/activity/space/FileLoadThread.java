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
	private final boolean isLocal;
	private final String url;
	private final String localPath;
	private final String key;
	private final ImageLoadCallback callback;
	private final ImageView imageView;

	FileLoadThread(BitmapCache cache, boolean isLocal, String url, String localPath, String key,
			ImageLoadCallback callback, ImageView imageView) {
		this.cache = cache;
		this.isLocal = isLocal;
		this.url = url;
		this.localPath = localPath;
		this.key = key;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			if (isLocal)
				bitmap = BitmapFactory.decodeFile(url);
			if (bitmap == null && localPath != null)
				bitmap = BitmapCache.decodeSampledFile(localPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Bitmap loaded = bitmap;
		cache.putBitmap(key, loaded);
		if (callback != null)
			cache.handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onImageLoaded(imageView, loaded, localPath);
				}
			});
	}
}
