/*
 * Routes server replies for the class-add screen by what code, each with msg.obj: 1006 grade data
 * goes to onGradeInfo, 1007 class data to onClassInfo and 1008 the add result to onClassAdded.
 * Other codes and any exception are dropped.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.os.Message;

/** 
 * ClassName: ClassAddHandler<br/> 
 * Function: 班级添加事件处理类<br/> 
 */
final class ClassAddHandler extends Handler {
	
	/** 班级添加所在Activity **/
	private ClassAddActivity activity;
	
	ClassAddHandler(ClassAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch(msg.what) {
				// 请求年级列表反馈
				case 1006:
					ClassAddActivity.onGradeInfo(activity, msg.obj);
					break;
				// 请求班级列表反馈
				case 1007:
					ClassAddActivity.onClassInfo(activity, msg.obj);
					break;
				// 注册班级
				case 1008:
					activity.onClassAdded(msg.obj);
					break;
			}
		} catch (Exception e) {
		}
		
	}
	
}
