/*
 * Handles messages on the handler's looper thread: a message with what 3004 passes its obj to the
 * activity's onScoreResult, and other codes are ignored.
 */
package com.galronix.gui.activity.exam;

import android.os.Handler;
import android.os.Message;

/**
 * 考试成绩查看界面消息处理器
 */
final class ExamScoreHandler extends Handler {
	private ExamScoreActivity activity;

	ExamScoreHandler(final ExamScoreActivity examScoreActivity) {
		activity = examScoreActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 3004:
			activity.onScoreResult(msg.obj);
			break;
		}
	}

}
