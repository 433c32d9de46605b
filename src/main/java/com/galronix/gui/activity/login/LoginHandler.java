/*
 * Main-thread router for the login screen: each what code is handed with msg.obj to a Login
 * method. Codes 1000, 1001, 1009, 1010, 1011 and 1030 go to their own handlers, and 1020 is passed
 * to doNothing. Timeout (2004) and connection failure (-2000) close the loading dialog and show an
 * error. 404 goes to onServerMaintenance, and any other code only closes the loading dialog.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galronix.common.util.CommonUtils;

final class LoginHandler extends Handler {
	
	private Login activity;
	
	LoginHandler(Login activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch(msg.what) {
				// 登录
				case 1000:
					Login.onLoginResponse(activity, msg.obj);
					break;
				// 学校信息
				case 1001:
					Login.onConnectorResponse(activity, msg.obj);
					break;
				// 获取子女信息
				case 1009:
					Login.onBookMemberListReceived(activity, msg.obj);
					break;
				//班级列表
				case 1010:
					Login.onChildListReceived(activity, msg.obj);
					break;
				// 登录获取 通讯录条目
				case 1030:
					// 1030 is posted by LoginSendRunnable with the parsed contact list.
					activity.onListLoaded(msg.obj);
					break;
				// 获取首次登陆用户信息
				case 1011:
					Login.onClassListReceived(activity, msg.obj);
					break;
				case 1020:
					Login.doNothing(msg.obj);
					break;
				// 超时
				case 2004:
					activity.hideLoading();
					CommonUtils.showDialog(activity, "登录失败",
						"连接服务器超时！");
					break;
				// 网络连接失败
				case -2000:
					activity.hideLoading();
					CommonUtils.showDialog(activity, "登录失败",
						"网络连接失败！");
					break;
				case 404:
					// onServerMaintenance runs before the loading dialog is closed.
					Login.onServerMaintenance(activity);
					activity.hideLoading();
					break;
				// 其他
				default:
					activity.hideLoading();
					break;
			}
		} catch (Exception e) {
			// Exceptions are only logged here.
			Log.e(getClass() + "Parase Json error [",
				e.getMessage() + " ]");
		}
		
	}
}
