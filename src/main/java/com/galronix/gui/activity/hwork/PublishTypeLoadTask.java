/*
 * Turns a JSON type list into CheckableItem id/name pairs off the UI thread for the publish
 * activity's course picker. Unlike the query screen's task, it shows no loading indicator:
 * onPreExecute is empty, and onPostExecute only stores the list in courseList and loads it into
 * coursePicker at index 0.
 */
package com.galronix.gui.activity.hwork;

import android.os.AsyncTask;

import com.galronix.gui.adapter.CheckableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析课程内容的{@code AsyncTask}
 * 
 */
final class PublishTypeLoadTask extends AsyncTask<JSONObject, Void, List<CheckableItem>> {

	private NewHWorkPublishActivity activity;

	PublishTypeLoadTask(NewHWorkPublishActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Reads only params[0] and never returns null, giving an empty list when data is missing.
	 */
	private static List<CheckableItem> parseTypes(JSONObject... params) {
		JSONObject json = params[0];
		List<CheckableItem> results = new ArrayList<CheckableItem>();

		try {
			JSONArray course = json.getJSONArray("data");
			for (int i = 0; i < course.length(); i++) {
				JSONObject obj = course.getJSONObject(i);
				results.add(new CheckableItem(obj.getString("TYPEID"), obj.getString("TYPENAME")));
			}
		} catch (JSONException ex) {
			// 解析出错时返回已解析的条目
		}
		return results;
	}

	@Override
	protected List<CheckableItem> doInBackground(JSONObject... params) {
		return parseTypes(params);
	}

	@Override
	protected void onPostExecute(List<CheckableItem> results) {
		activity.courseList = results;
		activity.coursePicker.setItems(activity.courseList, 0);
	}

	@Override
	protected void onPreExecute() {}

}
