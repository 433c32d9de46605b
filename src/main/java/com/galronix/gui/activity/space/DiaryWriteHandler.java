/*
 * Applies network replies to the diary write activity by message code: 1050 parses categories,
 * 1051 reports an added category and 1053 a submitted diary.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class DiaryWriteHandler extends Handler {
	private DiaryWriteActivity activity;

	DiaryWriteHandler(DiaryWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1050:
				DiaryWriteActivity.parseCategories(activity, (JSONObject) msg.obj);
				activity.hideLoading();
				break;
			case 1051:
				DiaryWriteActivity.onCategoryAdded(activity, (JSONObject) msg.obj);
				activity.hideLoading();
				// Returning here skips the trailing hideLoading, so 1051 hides loading once.
				return;
			case 1053:
				DiaryWriteActivity.onDiarySubmitted(activity, (JSONObject) msg.obj);
				break;
			default:
				break;
			}
			// Reached by 1050, 1053 and unknown codes, so each of them hides the loading
			// indicator.
			activity.hideLoading();
		} catch (Exception e) {
			activity.hideLoading();
			e.printStackTrace();
		}
	}

}
