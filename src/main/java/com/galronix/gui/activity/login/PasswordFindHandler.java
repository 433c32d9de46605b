/*
 * Shows the result of the password request. On 1023 it shows a finishing dialog on success or the
 * server's msg on failure, then hides the loading dialog. Other codes are ignored.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

/** 
 * ClassName: PasswordFindHandler<br/> 
 * Function: 密码查找消息处理.<br/> 
 */
final class PasswordFindHandler extends Handler {
	
	private PasswordFindActivity activity;
	
	PasswordFindHandler(PasswordFindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		
			case 1023:
				JSONObject object = (JSONObject)msg.obj;
				if(CommonUtils.isSuccess(object))
					CommonUtils.showFinishingDialog(activity, "", "发送成功！");
				else
					try {
						CommonUtils.showDialog(activity, "", "发送失败！\n" + object.getString("msg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				// Runs after either branch, even when reading msg throws.
				activity.hideLoading();
				break;
		}
	}
	
}
