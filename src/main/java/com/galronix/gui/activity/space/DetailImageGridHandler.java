/*
 * Routes replies for the album detail grid back to the activity: code 1040 carries a JSON photo
 * list to parse, and other codes or failures hide the loading indicator.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class DetailImageGridHandler extends Handler {
	private DetailImageGridActivity activity;

	DetailImageGridHandler(DetailImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1040:
				DetailImageGridActivity.parsePhotoList(activity, (JSONObject) msg.obj);
				break;
			case 1045:
			// Codes 1045 and 1046 leave the loading indicator as it is.
			case 1046:
				break;
			default:
				activity.hideLoading();
				break;
			}
		} catch (Exception e) {
			activity.hideLoading();
		}
	}
}
