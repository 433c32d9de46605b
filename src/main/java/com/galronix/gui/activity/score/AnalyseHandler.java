/*
 * Takes server replies on the main thread and routes them by message code into background parse
 * tasks that fill the activity's lists. Code 1009 replies are matched to class ids by arrival
 * order. The other codes start their task only when CommonUtils reports the reply as a success.
 */
package com.galronix.gui.activity.score;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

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
			JSONObject memberReply = (JSONObject) msg.obj;

			new StudentLoadTask(activity).execute(
					activity.pendingClassIds.get(Integer.valueOf(activity.pendingIndex)), memberReply);
			activity.pendingIndex++;
			break;

		// course types
		case 1018:

			JSONObject courseTypeReply = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(courseTypeReply)) {
				new CourseTypeLoadTask(activity).execute(new JSONObject[]{courseTypeReply});
			}
			break;

		// exam list
		case 3008:

			JSONObject examReply = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(examReply)) {
				new ExamListLoadTask(activity).execute(new JSONObject[]{examReply});
			}
			break;
		// score analyse response
		case 3009:
			JSONObject analyseReply = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(analyseReply)) {
				new ScoreAnalyseTask(activity).execute(new JSONObject[]{analyseReply});
			}

			break;
		default:
			break;
		}

	}

}
