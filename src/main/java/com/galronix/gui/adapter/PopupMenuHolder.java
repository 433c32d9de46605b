/*
 * Holds one popup menu row's icon and label views.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PopupMenuHolder {
	public ImageView iconView;
	public TextView textView;
}
