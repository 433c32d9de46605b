/*
 * Parses the homework list JSON into NewHWorkLookEntity objects on a background thread and merges
 * them into NewHomeWorkLookActivity's items and adapter. onPreExecute shows loading; onPostExecute
 * clears on a full reload, appends, records the last item's createTime in activity.time, and hides
 * loading.
 */
package com.galronix.gui.activity.hwork;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.NewHWorkLookEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析作业列表JSON内容的{@code AsyncTask}
 * 
 */
final class HomeworkListLoadTask extends
		AsyncTask<JSONObject, Void, List<NewHWorkLookEntity>> {

	private NewHomeWorkLookActivity activity;

	HomeworkListLoadTask(NewHomeWorkLookActivity activity) {
		super();
		this.activity = activity;
	}

	private static List<NewHWorkLookEntity> parseHomeworkList(
			JSONObject... params) {
		JSONObject json = params[0];
		// Stays null unless data is present and every entry parses; any JSONException discards the
		// whole page.
		List<NewHWorkLookEntity> results = null;

		try {
			JSONArray arr = json.getJSONArray("data");
			results = new LinkedList<NewHWorkLookEntity>();
			// 读取时间
			final long currentTime = System.currentTimeMillis();

			// Every entry's deadline is compared with the same currentTime reading, taken before
			// the loop.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				NewHWorkLookEntity entity = new NewHWorkLookEntity();
				entity.workId = obj.getString("HWID");
				entity.courseId = obj.getString("COURSEID");
				entity.classId = obj.getString("CLASSID");
				entity.creatorId = obj.getString("CREATEMANID");
				entity.title = obj.getString("NAME");
				entity.attachUrl = obj.getString("ATTACHURL");
				entity.content = obj.getString("CONTENT");
				entity.endDate = obj.getString("ENDDATE");
				entity.courseName = obj.getString("COURSENAME");
				entity.creatorName = obj.getString("CREATENAME");
				entity.gradeClassName = obj.getString("GRADENAME")
						+ obj.getString("CLASSNAME");
				entity.voiceUrl = obj.getString("VOICEURL");

				// The literal text "null" counts as no URL, just like an empty string.
				if ("null".equals(entity.attachUrl)
						|| TextUtils.isEmpty(entity.attachUrl)) {
					entity.hasImage = false;
				} else {
					entity.hasImage = true;
				}
				if ("null".equals(entity.voiceUrl)
						|| TextUtils.isEmpty(entity.voiceUrl)) {
					entity.hasVoice = false;
				} else {
					entity.hasVoice = true;
				}
				entity.createTime = obj.getString("CREATETIME");
				// Only the first 10 characters go into the timestamp; a shorter createTime throws
				// StringIndexOutOfBoundsException, which the JSONException catch does not handle.
				String dtmp = entity.createTime.substring(0, 10);
				entity.timestamp = CommonUtils.dateToMillis(dtmp);

				// The deadline is the last second of the due day: if endDate's first 10 characters
				// are D, the string becomes "D 23:59:59", and the entry is ended once that moment
				// is before currentTime.
				String duetime = entity.endDate.substring(0, 10) + " 23:59:59";
				long ddl = CommonUtils.parseDateTime(duetime);
				if (ddl < currentTime) {
					entity.ended = true;
				} else {
					entity.ended = false;
				}

				results.add(entity);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			results = null;
		}

		return results;
	}

	@Override
	protected List<NewHWorkLookEntity> doInBackground(JSONObject... params) {
		return parseHomeworkList(params);
	}

	@Override
	protected void onPostExecute(List<NewHWorkLookEntity> results) {
		// A loadMode of -1 means a full reload, so old items are dropped before new ones are
		// appended.
		if (activity.loadMode == -1) {
			activity.items.clear();
			activity.adapter.setItems(activity.items);
		}
		// A null or empty page leaves items as they are after the optional clear, but loading is
		// still hidden.
		if (results != null && results.size() > 0) {
			List<NewHWorkLookEntity> data = new ArrayList<NewHWorkLookEntity>();
			// Old items are copied first so new results land at the end; the activity's list
			// reference is then replaced.
			if (activity.items.size() > 0) {
				data.addAll(activity.items);
			}
			data.addAll(results);
			activity.items = data;
			activity.adapter.setItems(activity.items);
			// Stores the publish time (createTime) of the last item after appending.
			activity.time = ((NewHWorkLookEntity) activity.items.get(activity.items.size() - 1)).createTime;
		}
		activity.hideLoading();
	}
	
	@Override
	protected void onPreExecute() {
		activity.showLoading();
	}

}
