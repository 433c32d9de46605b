/*
 * Routes messages for the next-step registration screen. Captcha replies (1004) and countdown
 * ticks (60) go to their handlers. Replies 1003 and 1001 are handled and then the loading dialog
 * closes, and 1000 passes the auto-login reply to onLoginResponse. Network failure and timeout
 * show an error, 404 calls onServerMaintenance, and unknown codes or exceptions just close the
 * loading dialog.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

/** 
 * ClassName: ParentRegNextHandler<br/> 
 * Function: 家长注册事件处理类<br/> 
 */
final class ParentRegNextHandler extends Handler {
	
	private ParentRegNextStepActivity activity;
	
	ParentRegNextHandler(ParentRegNextStepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				// 请求验证码反馈
				case 1004:
					ParentRegNextStepActivity.onCaptchaResponse(activity, msg.obj);
					break;
				// Ticks come from ParentRegCountdownTask, whose value drops by one on each run.
				case 60:
					// 倒计时
					ParentRegNextStepActivity.onCountdownTick(activity, msg.obj);
					break;
				// 验证验证码反馈
				case 1003:
					ParentRegNextStepActivity.onRegisterResponse(activity, msg.obj);
					activity.hideLoading();
					break;
				// 注册反馈
				case 1001:
					ParentRegNextStepActivity.onConnectorResponse(activity, msg.obj);
					activity.hideLoading();
					break;
				// 注册成功后自动登录
				case 1000:
					ParentRegNextStepActivity.onLoginResponse(activity, msg.obj);
					break;
				case -2000:
					activity.hideLoading();
					CommonUtils.showDialog(activity, "登录失败",
						"网络连接失败！");
					break;
				// 超时
				case 2004:
					activity.hideLoading();
					CommonUtils.showDialog(activity, "登录失败",
						"连接服务器超时！");
					break;
				case 404:
					ParentRegNextStepActivity.onServerMaintenance(activity);
					activity.hideLoading();
					break;
				default:
					activity.hideLoading();
					break;
			}
		} catch (Exception e) {
			activity.hideLoading();
			e.printStackTrace();
		}
	}
	
}
