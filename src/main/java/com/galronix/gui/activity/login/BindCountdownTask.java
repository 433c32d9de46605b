/*
 * Timer task for the bind screen. Each run posts a message with what 60 and the current count to
 * the activity's handler, so the first run sends 59, the next 58, and so on.
 */
package com.galronix.gui.activity.login;

import android.os.Message;

import java.util.TimerTask;

/** 
 * ClassName: BindCountdownTask<br/> 
 * Function: 定时任务.<br/> 
 */
final class BindCountdownTask extends TimerTask {
	
	/**
	 * 倒计时
	 **/
	private int countdown = 59;
	
	/**
	 * 定时任务应用的activity
	 **/
	private MobilePhoneBindActivity activity;
	
	BindCountdownTask(MobilePhoneBindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 60;
		msg.obj = countdown--;
		activity.handler.sendMessage(msg);
	}
	
}
