/*
 * Broadcast receiver tied to the main activity. A notify action shows the msg_content extra as a
 * toast, a tick_line action opens a dialog with the notify_tick_tip string, and other actions are
 * ignored.
 */
package com.galronix.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AybAppMainReceiver extends BroadcastReceiver {
	private AybAppMainActivity activity;
	
	AybAppMainReceiver(AybAppMainActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void onReceive(Context cxt, Intent intent) {
		if ("action.com.zhbj.msg.notify".equals(intent.getAction())) {
			String content = intent.getExtras().getString("msg_content");
			AybAppMainActivity.showToast(activity, content);
			
		} else if("action.com.zhbj.msg.tick_line".equals(intent.getAction())) {
			activity.showMessageDialog(activity.getString(R.string.notify_tick_tip));
		}
	}
	
}
