/*
 * Opens the image pager from the detail grid, passing the position captured when the cell was
 * bound.
 */
package com.galronix.gui.activity.space;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {
	private DetailImageGridAdapter adapter;
	private final int position;

	PhotoClickListener(DetailImageGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		DetailImageGridActivity.openImagePager(adapter.activity, this.position);
	}
}
