/*
 * Keeps a grid cell's thumbnail, check mark and label views so a recycled cell skips findViewById.
 */
package com.galronix.gui.activity.space;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one grid cell's child views, stored as the cell's tag for reuse.
 */
final class ImageGridViewHolder {
	ImageView thumbView;
	ImageView checkView;
	TextView labelView;

	ImageGridViewHolder(ImageGridAdapter adapter) {
	}
}
