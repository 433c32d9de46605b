/*
 * Handles a tap on a grid cell's delete button by asking the detail activity to delete the photo
 * at the position captured when the cell was bound.
 */
package com.galronix.gui.activity.space;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	private DetailImageGridAdapter adapter;
	private final int position;

	DeleteClickListener(DetailImageGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		DetailImageGridActivity.deletePhoto(adapter.activity, this.position);
	}
}
