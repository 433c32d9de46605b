/*
 * Checks the recovery form and sends it. An empty username, or a phone that fails
 * ValidateUtils.isPhoneNumber, shows an error and stops. Otherwise the loading dialog opens and a
 * get_password request goes out through a newly connected gate client, carrying the username, the
 * phone and empty client fields. PasswordFindHandler handles the reply.
 */
package com.galronix.gui.activity.login;

import android.view.View;

import com.netease.pomelo.PomeloClient;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * ClassName: PasswordFindClickListener<br/> 
 * Function: 找回密码点击事件处理类<br/> 
 */
final class PasswordFindClickListener implements View.OnClickListener {
	
	private PasswordFindActivity activity;
	
	PasswordFindClickListener(PasswordFindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 1、校验数据
		String phone = activity.phoneEdit.getText().toString();
		String username = activity.usernameEdit.getText().toString();
		// Only an exactly empty username is rejected; a username made only of spaces passes on.
		if("".equals(username)) {
			CommonUtils.showDialog(activity, "错误", "请输入正确的登陆账号!");
			return;
		}else if(!ValidateUtils.isPhoneNumber(phone)) {
			CommonUtils.showDialog(activity, "错误", "电话号码格式错误!");
			return;
		}
		activity.showLoading();
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("phone", phone);
			params.put("client_id", "");
			params.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PomeloClient client = PomeloConnector.connectGate(activity.app,activity.handler);
		PomeloRequest.sendPomeloRequest(activity, client,"gate.gateHandler.get_password" , params, activity.handler);
	}
	
}
