/*
 * Parses one student's exam-score JSON off the UI thread into a summary and per-course rows, then
 * shows both on the owner activity. The background result is a two-item array holding the
 * ExamScoreDetail first and the CourseScore list second, and onPostExecute unpacks it by position.
 * A JSON error yields null, which leaves the screen unchanged except that the loading view is
 * hidden.
 */
package com.galronix.gui.activity.exam;

import android.os.AsyncTask;

import com.galronix.model.entity.CourseScore;
import com.galronix.model.entity.ExamScoreDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试成绩加载任务
 */
final class ExamScoreOwnerLoadTask extends AsyncTask<JSONObject, Void, Object[]> {
	private ExamScoreOwnerActivity activity;

	ExamScoreOwnerLoadTask(final ExamScoreOwnerActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}

	@Override
	protected final Object[] doInBackground(final JSONObject... params) {
		return parseOwnerScores(params);
	}

	@Override
	protected final void onPostExecute(final Object[] result) {
		if (result != null) {
			ExamScoreDetail examScore = (ExamScoreDetail) result[0];
			// The cast is unchecked because the task's result type is Object[], which loses the
			// list's element type.
			@SuppressWarnings("unchecked")
			List<CourseScore> scores = (List<CourseScore>) result[1];

			activity.ownerTitle.setText(examScore.examName);
			activity.subjectText.setText(examScore.courses);
			activity.classNameText.setText(examScore.className);
			activity.typeText.setText(examScore.typeName);
			activity.dateText.setText(examScore.examDate);
			activity.examNumText.setText(examScore.rank);
			activity.totalText.setText(examScore.totalScore);
			activity.classAvgText.setText(examScore.classAverageScore);
			activity.records = scores;
			activity.adapter.setItems(activity.records);
		}
		activity.hideLoading();
	}

	private static Object[] parseOwnerScores(final JSONObject... params) {
		List<CourseScore> scores = new ArrayList<CourseScore>();
		ExamScoreDetail examScore = new ExamScoreDetail();
		try {
			JSONObject json = params[0];
			JSONObject jdata = json.getJSONObject("data");

			// Here student_list is a single object that holds this student's info array and total.
			JSONObject jstudent = jdata.getJSONObject("student_list");
			JSONArray jinfo = jstudent.getJSONArray("info");
			JSONArray jarr = jdata.getJSONArray("course_list");
			StringBuffer cnames = new StringBuffer();
			Map<String, String> courseNames = new HashMap<String, String>();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jcourse = jarr.getJSONObject(i);
				courseNames.put(jcourse.getString("COURSEID"),
						jcourse.getString("TYPENAME"));
				cnames.append(jcourse.getString("TYPENAME")).append(" ");
			}
			// Each info record becomes one row named by looking up its course id in course_list;
			// an id that course_list lacks gives a null name.
			for (int i = 0; i < jinfo.length(); i++) {
				JSONObject jcourseScore = jinfo.getJSONObject(i);
				String courseId = jcourseScore.getString("COURSEID");
				CourseScore score = new CourseScore(courseNames.get(courseId),
						jcourseScore.getString("SCORE"),
						"0", jcourseScore.getString("pjf"),
						jcourseScore.getString("rank"));
				scores.add(score);
			}

			examScore.examName = jdata.getString("EXAMNAME");
			examScore.className = jdata.getString("GRADENAME")
					+ jdata.getString("CLASSNAME");
			// Keeps only the first ten characters, the year-month-day part of a date-time string.
			examScore.examDate = jdata.getString("EXAMDATE").substring(0, 10);
			examScore.totalScore = jstudent.getString("count_score"); // 合计
			examScore.classAverageScore = jdata.getString("class_score"); // 本班平均分
			examScore.typeName = jdata.getString("TYPENAME");
			examScore.rank = jdata.getString("pm");
			examScore.courses = cnames.toString();

		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}

		return new Object[] {examScore, scores};
	}
}
