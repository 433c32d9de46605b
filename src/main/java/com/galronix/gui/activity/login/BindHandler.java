/*
 * Dispatches the bind activity's messages by what code, each with msg.obj: 60 countdown ticks from
 * BindCountdownTask go to onCountdownTick, 1004 to onCaptchaResponse and 1005 to onBindResult.
 * Other codes are ignored, and exceptions are only printed.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.os.Message;

final class BindHandler extends Handler {
	
	/**
	 * 处理类所应用的activity
	 **/
	private MobilePhoneBindActivity activity;
	
	BindHandler(MobilePhoneBindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case 60:
					MobilePhoneBindActivity.onCountdownTick(activity, msg.obj);
					break;
				case 1004:
					MobilePhoneBindActivity.onCaptchaResponse(activity, msg.obj);
					break;
				case 1005:
					activity.onBindResult(msg.obj);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
