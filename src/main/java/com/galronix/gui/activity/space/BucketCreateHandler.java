/*
 * Runs on the handler's thread and forwards only code 1041 to
 * PhotoBucketCreateActivity.handleCreateResult, ignoring other codes. msg.obj must be a
 * JSONObject.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Passes the album-create reply (1041) to the create screen.
 */
final class BucketCreateHandler extends Handler {
	private PhotoBucketCreateActivity activity;

	BucketCreateHandler(PhotoBucketCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1041) {
			PhotoBucketCreateActivity.handleCreateResult(activity, (JSONObject) msg.obj);
		}
	}
}
