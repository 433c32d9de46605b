/*
 * Runs one avatar download on its own thread and feeds three consumers in order. The bitmap cache
 * gets the image under the file name, storeEntity gets the bytes for the contact, and the callback
 * is posted to the cache's handler so it runs on that handler's thread. An empty download or bytes
 * that fail to decode end the thread with no caching and no callback.
 */
package com.galronix.gui.activity.space;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ImageUtils;

/**
 * Downloads a contact avatar (base path + file name), rounds it, caches it under the file name,
 * stores the bytes on the contact's row and hands the bitmap to the callback on the cache's
 * handler.
 */
final class AddressLoadThread extends Thread {
	private BitmapAddrCache cache;
	private String basePath;
	private String url;
	private String userId;
	private ImageLoadCallback callback;
	private ImageView imageView;

	AddressLoadThread(BitmapAddrCache cache, String basePath, String url, String userId,
			Context context, ImageLoadCallback callback, ImageView imageView) {
		this.cache = cache;
		this.basePath = basePath;
		this.url = url;
		this.userId = userId;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		final byte[] data = CommonUtils.downloadBytes(basePath + url);
		if (data == null || data.length == 0) {
			return;
		}
		Bitmap operBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (operBitmap == null) {
			return;
		}
		// The rounded bitmap is what is cached and shown, while storeEntity receives the original
		// downloaded bytes.
		final Bitmap bitmap = ImageUtils.toRoundedBitmap(operBitmap);
		cache.putBitmap(url, bitmap);
		BitmapAddrCache.storeEntity(cache, data, userId);
		cache.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onImageLoaded(imageView, bitmap, url);
			}
		});
	}
}
