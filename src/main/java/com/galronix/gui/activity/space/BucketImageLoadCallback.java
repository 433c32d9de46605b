package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 相册封面图片加载回调
 * 
 */
final class BucketImageLoadCallback implements ImageLoadCallback {
	BucketImageLoadCallback(PhotoBucketAdapter adapter) {
	}

	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap,
			Object... params) {
		// Does nothing when the view or the bitmap is null. params[0] must be a String; a bitmap
		// for another path than the view's tag is dropped, as the row now shows another album.
		if ((imageView != null) && (bitmap != null)) {
			String url = (String) params[0];
			if ((url != null) && (url.equals((String) imageView.getTag()))) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
