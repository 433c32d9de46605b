/*
 * Caches a guide row's icon and label views.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GuideViewHolder {
	public ImageView icon;
	public TextView label;

	GuideViewHolder(GuideAdapter owner) {
	}
}
