package com.galronix.gui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galronix.gui.activity.space.ImageLoadCallback;

/**
 * Puts a loaded bitmap into its image view. Calls with a null view or a null bitmap are ignored,
 * and so is a bitmap for a path other than the one the view is now tagged with.
 */
final class AddressImageCallback implements ImageLoadCallback {

	AddressImageCallback(AddressAdapter adapter) {

	}

	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap,
			Object... params) {
		if (null == imageView)
			return;
		if (null == bitmap)
			return;
		// params must hold at least one element, or this access throws.
		String url = (String) params[0];
		if (null != url && !url.equals(imageView.getTag()))
			return;
		imageView.setImageBitmap(bitmap);
	}
}
