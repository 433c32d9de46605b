/*
 * Background job that turns a raw contacts reply into ResourceItem objects through
 * contactDao.parseContacts, using the given group ID and user type. It then posts the list to
 * Login's handler as what 1030.
 */
package com.galronix.gui.activity.login;

import android.os.Message;

import java.util.List;

import org.json.JSONException;

import com.galronix.model.entity.ResourceItem;

/** 
 * ClassName: LoginSendRunnable<br/> 
 * Function: 解析通讯录线程<br/> 
 */
final class LoginSendRunnable implements Runnable{
	
	private Login login;
	private Object obj;
	private String groupId;
	private int userType;
	
	public LoginSendRunnable(Login login, Object obj, String groupId,int userType){
		this.login = login;
		this.obj = obj;
		this.groupId = groupId;
		this.userType = userType;
	}
	
	@Override
	public final void run() {
		try {
			List<ResourceItem> items = login.contactDao.parseContacts(obj, groupId,userType);
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = items;
			login.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
