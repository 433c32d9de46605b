/*
 * Parses exam types from a response into checkable items off the UI thread, then installs them in
 * the query activity's exam-type popup. The loading indicator stays visible from onPreExecute
 * until onPostExecute.
 */
package com.galronix.gui.activity.score;

import android.os.AsyncTask;

import com.galronix.gui.adapter.CheckableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步加载并创建所有的考试类型
 * 
 *
 */
final class ScoreTypeLoadTask extends
		AsyncTask<JSONObject, Void, List<CheckableItem>> {

	private ScoreQueryActivity activity;

	ScoreTypeLoadTask(final ScoreQueryActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Each entry of "data" becomes an item built from its TYPEID and TYPENAME. A JSONException
	 * stops parsing but keeps the items read so far, so the result may be empty but is never null.
	 */
	private static List<CheckableItem> parseExamTypes(
			final JSONObject... resultObject) {

		List<CheckableItem> result = new ArrayList<CheckableItem>();
		JSONObject response = resultObject[0];
		try {
			JSONArray resultList = response.getJSONArray("data");
			for (int index = 0; index < resultList.length(); index++) {
				JSONObject item = resultList.getJSONObject(index);
				CheckableItem typeItem = new CheckableItem(item
						.getString("TYPEID"), item.getString("TYPENAME"));
				result.add(typeItem);
			}
		} catch (JSONException e) {
		}
		return result;
	}

	@Override
	protected List<CheckableItem> doInBackground(JSONObject... params) {
		return parseExamTypes(params);
	}

	@Override
	protected void onPostExecute(List<CheckableItem> result) {

		// Stored on the activity as well as given to the popup, so other activity code can reach
		// the list.
		activity.examTypeList = result;
		activity.examTypePopup.setItems(activity.examTypeList, 0);

		activity.hideLoading();
	}

	@Override
	protected void onPreExecute() {

		activity.showLoading();
	}

}
