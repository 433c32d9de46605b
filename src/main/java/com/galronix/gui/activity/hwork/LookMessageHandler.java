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
		// Only code 3005 is handled, and msg.obj is passed on without a cast.
		switch (msg.what) {
		case 3005:
			NewHomeWorkLookActivity.handleListResult(activity, msg.obj);
			break;
		}
	}
}
