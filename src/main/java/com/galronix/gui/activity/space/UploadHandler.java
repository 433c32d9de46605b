/*
 * Handles the upload screen's replies. The loading dialog is hidden after the album list, on
 * unknown codes and on any exception, but not after 1042, so handleUploadResult decides when to
 * hide it.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * The upload screen's replies: the album list (1039) and one reply per uploaded photo (1042).
 */
final class UploadHandler extends Handler {
	private UploadPhotoActivity activity;

	UploadHandler(UploadPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1039:
				UploadPhotoActivity.fillCategories(activity, (JSONObject) msg.obj);
				activity.hideLoading();
				break;
			case 1042:
				UploadPhotoActivity.handleUploadResult(activity, (JSONObject) msg.obj);
				break;
			default:
				activity.hideLoading();
				break;
			}
		} catch (Exception e) {
			activity.hideLoading();
			e.printStackTrace();
		}
	}
}
