/*
 * Holds one address row's section header, avatar and name views.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AddressHolder {
	TextView sectionView;
	ImageView avatarView;
	TextView nameView;
}
