/*
 * Gets the result of a grid thumbnail load. The bitmap is set on the ImageView only when the
 * view's tag still equals the first extra parameter. Otherwise it logs an error.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

final class AdapterImageCallback implements ImageLoadCallback {

	private ImageGridAdapter adapter;

	AdapterImageCallback(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
		if (imageView != null && bitmap != null) {
			String url = (String) params[0];
			// getView re-tags a recycled cell before its older load can finish, so a mismatch here
			// drops a bitmap meant for the cell's previous item.
			if (url != null && url.equals((String) imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			} else {
				Log.e(adapter.logTag, "callback, bmp not match");
			}
		} else {
			Log.e(adapter.logTag, "callback, bmp null");
		}
	}
}
