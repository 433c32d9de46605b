package com.galronix.gui.activity.score;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

/**
 * Dispatches server replies by message code. Parsing runs in AsyncTasks.
 */
final class AnalyseHandler extends Handler {
	private ScoreAnalyseActivity activity;

	AnalyseHandler(ScoreAnalyseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// members of a class, answered in request order
		case 1009:
			JSONObject o2 = (JSONObject) msg.obj;

			// Pairs this reply with the class id stored under pendingIndex. There is no success
			// check here, because StudentLoadTask handles a failed reply.
			new StudentLoadTask(activity).execute(
					activity.pendingCourseIds.get(Integer.valueOf(activity.pendingIndex)), o2);
			activity.pendingIndex++;
			break;

		// course types
		case 1018:

			JSONObject o4 = (JSONObject) msg.obj;
			// Failed replies are dropped, and typeList keeps its previous contents.
			if (CommonUtils.isSuccess(o4)) {
				new CourseTypeLoadTask(activity).execute(new JSONObject[]{o4});
			}
			break;

		// exam list
		case 3008:

			JSONObject o6 = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(o6)) {
				new ExamListLoadTask(activity).execute(new JSONObject[]{o6});
			}
			break;
		// score analyse response
		case 3009:
			JSONObject o8 = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(o8)) {
				new ScoreAnalyseTask(activity).execute(new JSONObject[]{o8});
			}

			break;
		default:
			break;
		}

	}

}
