/*
 * Downloads and decodes one remote picture on its own thread, with ten-second limits on connecting
 * and reading. The result is cached under imagePath rather than the URL. The callback, if given,
 * is posted to the cache's handler with imagePath as the value to compare with the view's tag.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (an album cover) off the main thread, caches it under imagePath and hands it
 * to the callback on the cache's handler.
 */
final class UrlLoadThread extends Thread {
	private final BitmapCache cache;
	private final String url;
	private final String imagePath;
	private final ImageLoadCallback callback;
	private final ImageView imageView;

	UrlLoadThread(BitmapCache cache, String url, String imagePath, ImageLoadCallback callback,
			ImageView imageView) {
		this.cache = cache;
		this.url = url;
		this.imagePath = imagePath;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Bitmap loaded = bitmap;
		cache.putBitmap(imagePath, loaded);
		if (callback != null)
			cache.handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onImageLoaded(imageView, loaded, imagePath);
				}
			});
	}
}
