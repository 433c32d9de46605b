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
	private String send;
	private int sflag;
	
	public LoginSendRunnable(Login login, Object obj, String send,int sflag){
		this.login = login;
		this.obj = obj;
		this.send = send;
		this.sflag = sflag;
	}
	
	@Override
	public final void run() {
		try {
			List<ResourceItem> items = login.sessionHelper.parseContacts(obj, send,sflag);
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = items;
			login.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
