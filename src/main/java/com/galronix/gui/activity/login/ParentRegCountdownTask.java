/*
 * Timer task for the registration captcha countdown. Each run posts what 60 with the current count
 * to the next-step activity's handler, sending 59 first, then 58, and so on.
 */
package com.galronix.gui.activity.login;

import android.os.Message;

import java.util.TimerTask;

/** 
 * ClassName: ParentRegCountdownTask<br/> 
 * Function: 家长注册定时任务<br/> 
 */
final class ParentRegCountdownTask extends TimerTask {
	
	/**
	 * 倒计时
	 **/
	private int countdown = 59;
	
	private ParentRegNextStepActivity activity;
	
	ParentRegCountdownTask(ParentRegNextStepActivity activity) {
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
