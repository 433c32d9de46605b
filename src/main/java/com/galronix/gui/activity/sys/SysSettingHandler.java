/*
 * Handles settings replies: code 1028 opens the SMS composer, using the reply's data string when
 * CommonUtils.isSuccess accepts it and fixed text otherwise. It then hides the loading dialog,
 * which is all codes 2004 and 2005 do.
 */
package com.galronix.gui.activity.sys;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SysSettingHandler extends Handler {
	private SysSettingActivity activity;

	SysSettingHandler(SysSettingActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1028:
			JSONObject result = (JSONObject) msg.obj;
			if (CommonUtils.isSuccess(result)) {
				try {
					// If data is missing, getString throws, no SMS opens, and control still falls
					// through.
					activity.sendSms(result.getString("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				activity.sendSms("示例应用...");
			}
			// falls through to hide the loading dialog

		case 2004:
		case 2005:
			// The null check covers replies that arrive before onCreateView creates the dialog.
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;
		}
	}
}
