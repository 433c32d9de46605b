/*
 * Routes reply messages for the publish activity by their what code to its response handlers,
 * casting msg.obj to JSONObject.
 */
package com.galronix.gui.activity.hwork;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class PublishMessageHandler extends Handler {
	private NewHWorkPublishActivity activity;
	
	PublishMessageHandler(NewHWorkPublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1018:
				activity.onContactsResponse((JSONObject) msg.obj);
				break;
			case 3006:
				activity.onPublishResponse((JSONObject) msg.obj);
				break;
			case 3010:
				activity.onNotifyUsersResponse((JSONObject) msg.obj);
				break;
			case 1044:
				activity.onSchoolInfoResponse((JSONObject) msg.obj);
				break;
			}
		} catch (Exception ex) {
			// Any failure in a handler, including a failed cast, hides the loading indicator so it
			// is not left showing; unknown codes are ignored.
			activity.hideLoading();
			ex.printStackTrace();
		}
	}

}
