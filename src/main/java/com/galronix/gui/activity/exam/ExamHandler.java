/*
 * Receives the exam list reply for ExamActivity under message code 3003. A successful reply is
 * handed to ExamListTask for parsing and does not call hideLoading here. A failed one empties the
 * shared exams list, pushes it to the adapter and hides the loading indicator; any other code only
 * hides it.
 */
package com.galronix.gui.activity.exam;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

/**
 * 考试消息处理
 */
final class ExamHandler extends Handler {
	private ExamActivity activity;
	ExamHandler(ExamActivity activity){
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3003:
			JSONObject result = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(result)) {
				ExamListTask task = new ExamListTask(activity);
				task.execute(new JSONObject[] { result });
			}else{
				this.activity.exams.clear();
				this.activity.examAdapter.setItems(this.activity.exams);
				this.activity.hideLoading();
			}
			break;
		default:
			this.activity.hideLoading();
			break;
		}
	}
}
