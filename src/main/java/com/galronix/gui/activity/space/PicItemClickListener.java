/*
 * Opens ImageGridActivity with the tapped folder's images as the imagelist extra. position indexes
 * activity.buckets, so that list must be the one the grid shows, and the image list must be
 * Serializable for the cast.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the photos of the tapped gallery folder.
 */
final class PicItemClickListener implements AdapterView.OnItemClickListener {
	private PicSelectActivity activity;

	PicItemClickListener(PicSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ImageGridActivity.class);
		intent.putExtra("imagelist", (java.io.Serializable) ((ImageBucket) activity.buckets.get(position)).images);
		activity.startActivity(intent);
	}
}
