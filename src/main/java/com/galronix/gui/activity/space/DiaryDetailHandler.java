/*
 * Code 1054 goes to showDiaryContent. hideLoading runs after the try block, so the dialog closes
 * on any code, even when showing the content throws.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Shows the diary text (1054) and closes the loading dialog on every reply.
 */
final class DiaryDetailHandler extends Handler {
	private DeatilDiaryShowActivity activity;

	DiaryDetailHandler(DeatilDiaryShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if (msg.what == 1054) {
				DeatilDiaryShowActivity.showDiaryContent(activity, (JSONObject) msg.obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.hideLoading();
	}
}
