/*
 * Puts a loaded album thumbnail into its view only when the first extra parameter equals the
 * view's tag, and logs any mismatch or missing bitmap under the adapter's tag.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

final class BucketImageCallback implements ImageLoadCallback {
	private ImageBucketAdapter adapter;

	BucketImageCallback(ImageBucketAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bmp, Object... params) {
		if (imageView != null && bmp != null) {
			String path = (String) params[0];
			// A recycled row whose tag has since changed to another path keeps its newer image.
			if (path != null && path.equals((String) imageView.getTag()))
				imageView.setImageBitmap(bmp);
			else
				Log.e(this.adapter.tag, "callback, bmp not match");
		} else {
			Log.e(this.adapter.tag, "callback, bmp null");
		}
	}
}
