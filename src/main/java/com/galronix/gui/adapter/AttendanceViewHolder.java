/*
 * Groups one statistics row's views: the time, the in-school and out-of-school normal and error
 * counts, the card number and two no-card layouts.
 */
package com.galronix.gui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one statistics row, kept as the row's tag.
 */
final class AttendanceViewHolder {
	public TextView timeView;
	public TextView inSchoolNormalView;
	public TextView inSchoolErrorView;
	public TextView outSchoolNormalView;
	public TextView outSchoolErrorView;
	public TextView cardNumView;
	public LinearLayout outNoCardLayout;
	public LinearLayout inNoCardLayout;

	/**
	 * Sets nothing, so every field stays null until the caller assigns it.
	 */
	AttendanceViewHolder(AttendanceAdapter owner) {
	}
}
