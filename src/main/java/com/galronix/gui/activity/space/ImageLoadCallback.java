/*
 * The bitmap may be null, since FileLoadThread and UrlLoadThread call back even after a failed
 * load.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told when a bitmap has been loaded for a view. params[0] is the path or URL the view was tagged
 * with.
 */
public interface ImageLoadCallback {
	void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
}
