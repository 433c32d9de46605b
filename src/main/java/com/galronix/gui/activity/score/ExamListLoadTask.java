/*
 * Shows the loading view, parses the exam types off the main thread into checkable items with no
 * header entry, then stores the list on the activity, hands it to the exam popup and hides the
 * loading view.
 */
package com.galronix.gui.activity.score;

import android.os.AsyncTask;

import com.galronix.gui.adapter.CheckableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ExamListLoadTask extends AsyncTask {
	private ScoreAnalyseActivity activity;

	ExamListLoadTask(ScoreAnalyseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return parseExamTypes((JSONObject[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		List list = (List) result;
		activity.examList = list;
		activity.examListPopup.setItems(activity.examList, 0);
		activity.hideLoading();
	}
	
	private static List parseExamTypes(JSONObject... params) {
		List list = new ArrayList();
		JSONObject response = params[0];
		// A JSON error keeps the items parsed before it. A missing "data" array gives an empty
		// list, which still replaces examList and hides the loading view.
		try {
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); ++i) {
				JSONObject obj = array.getJSONObject(i);
				list.add(new CheckableItem(obj.getString("TYPEID"), obj.getString("TYPENAME")));
			}
		} catch (JSONException e) {
		}

		return list;
	}
}
