package com.galronix.gui.activity.hwork;

import android.os.Handler;
import android.os.Message;

final class LookMessageHandler extends Handler {
	
	private NewHomeWorkLookActivity activity;
	
	LookMessageHandler(NewHomeWorkLookActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only code 3005, the reply to the list request, is handled.
		switch (msg.what) {
		case 3005:
			NewHomeWorkLookActivity.handleListResult(activity, msg.obj);
			break;
		}
	}
}
