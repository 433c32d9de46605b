/*
 * Handles messages on the handler's looper thread: a message with what 3004 passes its obj to the
 * owner activity's onScoreResult, and other codes are ignored.
 */
package com.galronix.gui.activity.exam;

import android.os.Handler;
import android.os.Message;

/**
 * 学生考试成绩查看界面消息处理器
 */
final class ExamScoreOwnerHandler extends Handler {
	private ExamScoreOwnerActivity activity;

	ExamScoreOwnerHandler(final ExamScoreOwnerActivity ownerActivity) {
		activity = ownerActivity;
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
