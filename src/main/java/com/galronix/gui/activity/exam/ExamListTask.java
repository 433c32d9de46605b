/*
 * Turns an exam-list JSON response into exam entities off the UI thread. Back on the UI thread, it
 * hides the loading view and hands the list to the activity's adapter. Parsing reads only the
 * first JSON argument. A JSON error yields null, which the post step treats the same as an empty
 * list.
 */
package com.galronix.gui.activity.exam;

import android.os.AsyncTask;

import com.galronix.model.entity.ExamEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试列表加载任务
 */
final class ExamListTask extends AsyncTask<JSONObject, Void, List<ExamEntity>> {
	private ExamActivity activity;

	ExamListTask(final ExamActivity examActivity) {
		activity = examActivity;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final List<ExamEntity> doInBackground(JSONObject... jsons) {
		return parseExams(jsons);
	}

	@Override
	protected final void onPostExecute(List<ExamEntity> exams) {
		activity.hideLoading();

		// A null or empty result clears the activity's existing list in place instead of replacing
		// it, so the adapter below is given the activity's list object in both branches.
		if (exams != null && exams.size() > 0) {
			activity.exams = exams;
		} else {
			activity.exams.clear();
		}
		activity.examAdapter.setItems(activity.exams);
	}

	private static List<ExamEntity> parseExams(final JSONObject... params) {
		List<ExamEntity> exams = null;
		try {
			JSONObject json = params[0];
			JSONArray arr = json.getJSONArray("data");
			exams = new ArrayList<ExamEntity>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject j = arr.getJSONObject(i);
				ExamEntity e = new ExamEntity();
				e.examId = j.getString("EXAMID");
				e.examName = j.getString("EXAMNAME");
				// Keeps only the first ten characters, the year-month-day part of a date-time
				// string.
				e.examDate = j.getString("EXAMDATE").substring(0, 10);
				e.status = j.getString("STATUS");
				e.className = j.getString("CLASSNAME");
				e.typeName = j.getString("TYPENAME");
				e.classId = j.getString("CLASS_ID");
				JSONArray courseArr = j.getJSONArray("course_arr");
				// courses stays unset when an exam has no courses; otherwise it holds each type
				// name followed by a space, so two courses give "A B ".
				if (courseArr.length() > 0) {
					StringBuffer types = new StringBuffer();
					for (int k = 0; k < courseArr.length(); k++) {
						JSONObject course = courseArr.getJSONObject(k);
						types.append(course.getString("TYPENAME")).append(" ");
					}
					e.courses = types.toString();
				}
				exams.add(e);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			exams = null;
		}
		return exams;
	}

}
