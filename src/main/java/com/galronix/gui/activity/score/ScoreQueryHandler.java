/*
 * Passes the JSON result of message 3008 to the query activity's exam score callback on the
 * handler's looper thread; every other message code is ignored.
 */
package com.galronix.gui.activity.score;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 成绩查询结果的消息处理器
 */
final class ScoreQueryHandler extends Handler {
	private ScoreQueryActivity activity;

	ScoreQueryHandler(ScoreQueryActivity scoreQueryActivity) {
		activity = scoreQueryActivity;
	}

	
	@Override
	public final void handleMessage(Message inMessage) {
		switch (inMessage.what) {
		case 3008:
			activity.onExamScoreSuccess((JSONObject) inMessage.obj);
			break;

		default:
			break;
		}
	}
}
