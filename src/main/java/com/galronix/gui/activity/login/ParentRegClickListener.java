/*
 * Handles the verify button on parent registration. It shows the waiting dialog and copies the
 * name and ID card text into the activity's fields. It then builds a JSON body from them and sends
 * it through LoginManager.sendVerifyStudent. The gate client is created on first use and kept on
 * the activity, so later clicks reuse it.
 */
package com.galronix.gui.activity.login;

import android.view.View;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.util.CommonUtils;
import com.galronix.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * ClassName: ParentRegClickListener<br/> 
 * Function: 家长注册点击事件<br/> 
 */
final class ParentRegClickListener implements View.OnClickListener {
	
	/** 所在的activity **/
	private ParentRegistedActivity activity;
	
	ParentRegClickListener(ParentRegistedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			// Shown before the request is sent. Only the 1002 reply in ParentRegHandler closes it,
			// or a missing gate client, which sends nothing.
			activity.verifyDialog.show();
			// These fields are later read by ParentRegHandler for the next screen's extras and put
			// back into the edit boxes by onResume.
			activity.name = activity.nameEdit.getText().toString();
			activity.idCard = activity.idCardEdit.getText().toString();
			
			JSONObject json = new JSONObject();
			json.put("name", activity.name);
			json.put("id_card", activity.idCard);
			if(activity.pomeloClient == null) {
				activity.pomeloClient = PomeloConnector.getGateClient((AyeduApplication)activity.getApplication());
				if(activity.pomeloClient == null) {
					CommonUtils.showDialog(activity, "错误", "网络连接错误");
					activity.verifyDialog.dismiss();
					return;
				}
			}
			LoginManager.sendVerifyStudent(activity, activity.pomeloClient, activity.handler, json);
		} catch (JSONException e) {
		}
		
	}
	
}
