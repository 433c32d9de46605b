/*
 * Routes message codes posted to the main activity's handler to its dialog, user-data, update and
 * server-response methods. Any exception from a branch, including a failed cast of msg.obj, is
 * caught and printed, so the handler keeps receiving messages.
 */
package com.galronix.gui.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class AybAppMainHandler extends Handler {
	private AybAppMainActivity activity;
	
	AybAppMainHandler(AybAppMainActivity parent) {
		activity = parent;
	}
	
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Code 0 runs the default Handler processing, then calls resetExitPending with false.
			case 0:
				super.handleMessage(msg);
				AybAppMainActivity.resetExitPending(activity, false);
				break;
			case 1014:
				activity.handleUserData(msg.obj);
				break;
			case 2004:
				activity.showMessageDialog("连接服务器超时！");
				break;
			case 2005:
				activity.showMessageDialog("与服务器断开连接！");
				break;
			case 1027:
				AybAppMainActivity.handleUpdateResponse(activity, (JSONObject) msg.obj);
				break;
			case 2006:
				activity.showMessageDialog(activity.getString(R.string.notify_tick_tip));
				break;	
			case 3011:
				activity.handleServerResponse((JSONObject) msg.obj);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
