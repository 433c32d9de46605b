/*
 * Opens the two screens reachable from a statistics row: the detail screen, filled with the
 * activity's current date range, user, display name and class filter, and a grid of the row's
 * notCardUsers.
 */
package com.galronix.gui.activity.kaoqin;

import android.content.Intent;

import com.galronix.model.entity.AttendanceEntity;

public class CountNavigator {
	final NewAttendacneCountActivity activity;

	CountNavigator(NewAttendacneCountActivity activity) {
		this.activity = activity;
	}

	public void showDetail(AttendanceEntity entity, int inLeaveFlag, int cardFlag) {
		Intent i = new Intent(this.activity, NewAttendanceDetailActivity.class);
		i.putExtra("start_date", this.activity.startDate);
		i.putExtra("end_date", this.activity.endDate);
		i.putExtra("user_id", this.activity.userId);
		// Period and both flags travel as strings, e.g. period 2 with flags 1 and 0 gives "2", "1"
		// and "0"; class_id is an empty string whenever useClassId is false.
		i.putExtra("day_falg", entity.period + "");
		i.putExtra("in_leave_flag", inLeaveFlag + "");
		i.putExtra("card_falg", cardFlag + "");
		i.putExtra("user_name", this.activity.displayName);
		if (activity.useClassId) {
			i.putExtra("class_id", this.activity.classId);
        } else {
        	i.putExtra("class_id", "");
        }
		this.activity.startActivity(i);
	}

	public void showStudents(AttendanceEntity entity) {
		// Nothing opens when notCardUsers is null or empty.
		if (entity.notCardUsers != null && !entity.notCardUsers.isEmpty()) {
			Intent intent = new Intent(this.activity, StuInfoActivity.class);
			intent.putParcelableArrayListExtra("query_user", entity.notCardUsers);
			this.activity.startActivity(intent);
		}
	}
}
