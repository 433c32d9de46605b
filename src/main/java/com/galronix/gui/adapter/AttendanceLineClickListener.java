package com.galronix.gui.adapter;

import android.content.Intent;
import android.view.View;

import com.galronix.gui.activity.kaoqin.NewAttendanceLineActivity;
import com.galronix.model.entity.GroupInfo;

/**
 * Opens the attendance line screen for one entry. The student id is sent as "user_id" and the name
 * as "user_name".
 */
final class AttendanceLineClickListener implements View.OnClickListener {
	private AttendanceExpandAdapter host;
	private final GroupInfo user;

	AttendanceLineClickListener(AttendanceExpandAdapter owner, GroupInfo user) {
		this.host = owner;
		this.user = user;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(host.context, NewAttendanceLineActivity.class);
		intent.putExtra("user_id", this.user.studentId);
		intent.putExtra("user_name", this.user.studentName);
		host.context.startActivity(intent);
	}
}
