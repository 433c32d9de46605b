/*
 * Caches a grid cell's photo view and delete button so recycled cells skip findViewById.
 */
package com.galronix.gui.activity.space;

import android.widget.Button;
import android.widget.ImageView;

final class GridViewHolder {
	public ImageView photo;
	public Button delButton;

	GridViewHolder(DetailImageGridAdapter detailImageGridAdapter) {
	}
}
