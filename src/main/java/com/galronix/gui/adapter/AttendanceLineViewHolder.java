/*
 * Holds the views of one attendance row so an adapter can look them up once and reuse them. The
 * constructor takes the adapter but keeps no reference to it.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronix.gui.widget.DrawAttendanceLineView;

final class AttendanceLineViewHolder {
	public TextView titleView;
	public DrawAttendanceLineView lineView;
	public RelativeLayout lineContainer;
	public ImageView iconView;
	public LinearLayout infoContainer;
	public TextView infoView;

	AttendanceLineViewHolder(AttendanceExpandAdapter owner) {
	}
}
