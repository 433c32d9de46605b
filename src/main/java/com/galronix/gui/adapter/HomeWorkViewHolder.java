/*
 * Groups one homework card's views: time, category, title, publisher, attachment mark, class name,
 * end time, header layout and two images.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one homework card for reuse.
 */
final class HomeWorkViewHolder {
	TextView timeView;
	TextView categoryView;
	TextView titleView;
	TextView publisherView;
	TextView hasAttachView;
	TextView classNameView;
	TextView endTimeView;
	LinearLayout headerLayout;
	ImageView clickView;
	ImageView intervalView;

	/**
	 * Assigns nothing, so every field stays null until it is set.
	 */
	HomeWorkViewHolder(HomeWorkLookAdapter adapter) {
	}
}
