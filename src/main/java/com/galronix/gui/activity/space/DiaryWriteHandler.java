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
			case 1051:
				DiaryWriteActivity.onCategoriesLoaded(activity, (JSONObject) msg.obj);
				activity.hideLoading();
				break;
			case 1053:
				DiaryWriteActivity.onCategoryAdded(activity, (JSONObject) msg.obj);
				activity.hideLoading();
				return;
			// Only 1050 leaves the loading indicator as it is; every other path hides it.
			case 1050:
				DiaryWriteActivity.onSubmitResult(activity, (JSONObject) msg.obj);
				return;
			default:
				break;
			}
			activity.hideLoading();
		} catch (Exception e) {
			// An exception from any handler still hides loading, then is logged.
			activity.hideLoading();
			e.printStackTrace();
		}
	}

}
