/*
 * Routes server replies for the child-add screen by what code: 1002 goes to onChildValidated, 1035
 * goes to onChildBound and then the loading dialog closes, and any other code only closes it.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.os.Message;

/** 
 * ClassName: ChildAddHandler<br/> 
 * Function: 验证学生信息反馈处理类<br/> 
 */
final class ChildAddHandler extends Handler {
	
	/** 处理类所应用的Activity **/
	private ChildAddActivity activity;
	
	ChildAddHandler(ChildAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				// 验证学生信息返回
				case 1002:
					ChildAddActivity.onChildValidated(activity, msg.obj);
					break;
				case 1035:
					ChildAddActivity.onChildBound(activity, msg.obj);
					activity.hideLoading();
					break;
				default:
					// 隐藏等待框
					activity.hideLoading();
					break;
			}
		} catch (Exception e) {
			// If a branch throws, the loading dialog is still closed, so the screen is not left
			// waiting.
			activity.hideLoading();
			e.printStackTrace();
		}
	}
	
}
