package com.galronix.gui.activity.space;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one grid cell's child views, stored as the cell's tag for reuse.
 */
final class ViewHolder2 {
	ImageView thumbView;
	ImageView checkView;
	TextView labelView;

	ViewHolder2(ImageGridAdapter adapter) {
	}
}
