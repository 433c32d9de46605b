/*
 * Receives the course list reply for CourseShowActivity and merges it into the activity's
 * courseMap. TIMESLOT picks the row map, WEEKDAY the column and COURSENAME the text. It then sets
 * the course or no-course background, calls showCourses only when a slot exists, and hides the
 * loading indicator; other message codes only hide it.
 */
package com.galronix.gui.activity.course;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CourseShowHandler extends Handler {
    private CourseShowActivity courseActivity;

    CourseShowHandler(CourseShowActivity courseActivity) {
        this.courseActivity = courseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
			switch (msg.what) {
			case 1015:
				JSONObject json = (JSONObject) msg.obj;
				if (CommonUtils.isSuccess(json)) {
					Object list = json.get("data");
					if (list != null && list instanceof JSONArray) {
						JSONArray lists = json.getJSONArray("data");
						for (int i = 0; i < lists.length(); i++) {
							JSONObject obj = lists.getJSONObject(i);
							int week = obj.getInt("WEEKDAY");
							int timeSlot = obj.getInt("TIMESLOT");
							String courseName = obj.getString("COURSENAME");
							// A later record for the same slot and weekday overwrites the earlier
							// one: with two records at slot 3, weekday 2, the second name is
							// shown.
							if (courseActivity.courseMap.containsKey(timeSlot)) {
								Map map = (Map) courseActivity.courseMap
										.get(timeSlot);
								map.put(week, courseName);
							} else {
								// 新增一行
								Map map = new HashMap();
								map.put(week, courseName);
								courseActivity.courseMap.put(timeSlot, map);
							}
						}
					}
				}
				// This runs whether or not the reply succeeded; the choice depends only on
				// courseMap's size.
				if (this.courseActivity.courseMap.size() > 0) {
					this.courseActivity.courseTable
							.setBackgroundResource(R.drawable.detail_course_bg);
					this.courseActivity.showCourses();
				} else {
					this.courseActivity.courseTable
							.setBackgroundResource(R.drawable.detail_no_course_bg);
				}

				this.courseActivity.hideLoading();
				break;
			default:
				this.courseActivity.hideLoading();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

}
