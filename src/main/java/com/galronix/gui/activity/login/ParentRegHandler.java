/*
 * Handles the identity check reply for parent registration. On 1002 it closes the waiting dialog.
 * On success it opens ParentRegNextStepActivity with the entered name and ID card and finishes
 * this screen; otherwise it shows the server's msg text.
 */
package com.galronix.gui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

/** 
 * ClassName: ParentRegHandler<br/> 
 * Function: 家长身份验证处理类<br/> 
 */
final class ParentRegHandler extends Handler {
	
	/**
	 * 处理类所应用的activity
	 **/
	private ParentRegistedActivity activity;
	
	ParentRegHandler(ParentRegistedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case 1002:
					JSONObject obj = (JSONObject)msg.obj;
					boolean success = CommonUtils.isSuccess(obj);
					// 关闭等待框
					activity.verifyDialog.dismiss();
					if(success) {
						Intent intent = new Intent(activity, ParentRegNextStepActivity.class);
						intent.putExtra("reg_name", activity.name);
						intent.putExtra("reg_id_card", activity.idCard);
						// 跳转到注册页面跳转
						activity.startActivity(intent);
						activity.finish();
					} else {
						// If the failed reply has no msg field, getString throws and the catch
						// below only prints the trace.
						CommonUtils.showDialog(activity, null, obj.getString("msg"));
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
