/*
 * Parses a course-type reply off the main thread into checkable items. The first item is always an
 * all-select entry with value "-1", followed by one item per "data" element, using TYPEID as the
 * value and TYPENAME as the label. Back on the main thread, the result replaces the activity's
 * typeList, which the course dialog picks up the next time it opens.
 */
package com.galronix.gui.activity.score;

import android.os.AsyncTask;

import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.CheckableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CourseTypeLoadTask extends AsyncTask {
	private ScoreAnalyseActivity activity;

	CourseTypeLoadTask(ScoreAnalyseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final Object doInBackground(Object... params) {
		return parseCourseTypes((JSONObject[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		List list = (List) result;
		activity.typeList = list;
	}
	
	private List parseCourseTypes(JSONObject... params) {
		List list = new ArrayList();
		list.add(new CheckableItem("-1", activity.getString(R.string.all_select)));
		JSONObject response = params[0];
		// A JSON error stops the loop at that element and keeps the items already added. A reply
		// with no "data" array yields only the all-select entry.
		try {
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); ++i) {
				JSONObject obj = array.getJSONObject(i);
				list.add(new CheckableItem(obj.getString("TYPEID"),obj.getString("TYPENAME")));
			}
		} catch (JSONException e) {
		}

		return list;
	}
}
