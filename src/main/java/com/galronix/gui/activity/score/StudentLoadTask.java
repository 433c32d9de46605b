/*
 * Parses one class's member reply off the main thread into checkable items, with USERNAME as the
 * value and NAME as the label. Each list is headed by a "-1" no-select item. The result is stored
 * in the activity's memberListsByClass under the class id passed as the first parameter, replacing
 * any earlier list for that class.
 */
package com.galronix.gui.activity.score;

import android.os.AsyncTask;

import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.CheckableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class StudentLoadTask extends AsyncTask {
	
	private String classId;
	
	private ScoreAnalyseActivity activity;

	StudentLoadTask(ScoreAnalyseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return parseStudents(params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// classId is written in doInBackground and read here, a hand-off that AsyncTask makes
		// visible across the two threads.
		activity.memberListsByClass.put(classId, (List) result);
	}
	private List parseStudents(Object... params) {
		classId = (String) params[0];
		JSONObject object = (JSONObject) params[1];
		// A reply that is not a success still produces a list with only the no-select item.
		boolean isSuccess = CommonUtils.isSuccess(object);

		List subUsers = new ArrayList();
		subUsers.add(new CheckableItem("-1", activity.getString(R.string.no_select)));
		try {
			if (isSuccess) {
				JSONArray array = object.getJSONArray("data");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); ++i) {
						JSONObject user = array.getJSONObject(i);
						subUsers.add(new CheckableItem(user.getString("USERNAME"), user.getString("NAME")));
					}
				}
			}
		} catch (Exception e) {
		}
		return subUsers;
	}
}
