/*
 * Groups a date label, an attendance line view and a detail table.
 */
package com.galronix.gui.adapter;

import android.widget.TableLayout;
import android.widget.TextView;

import com.galronix.gui.widget.DrawAttendanceLineView;

final class AttendanceHolder {
	public TextView dateView;
	public DrawAttendanceLineView infoView;
	public TableLayout detailTable;
}
