package com.galronix.gui.activity.login;

import android.os.AsyncTask;

import com.galronix.gui.activity.jiaxt.HomeSchoollExchangeActivity;
import com.galronix.model.entity.ResourceItem;

import java.util.List;

/** 
 * ClassName: LoginSyncTask<br/> 
 * Function: 异步数据库操作类<br/> 
 */
final class LoginSyncTask extends AsyncTask<List<ResourceItem>, Void, Void> {
	
	/** 所应用的Activity **/
	private Login activity;
	
	LoginSyncTask(Login activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Void doInBackground(List<ResourceItem>... params) {
		List<ResourceItem> items = params[0];
		if (items != null && items.size() > 0)
			activity.contactDao.saveContacts(items);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// Runs back on the main thread. Class and grade name come from the first stored contact for the
		// user ID. User info is saved and the ready notice sent even when no contact matches.
		if (activity.app.isLoggedIn()) {
			List<ResourceItem> rs = activity.contactDao
				.queryContactByUserId(activity.app.getUserName());
			if (rs != null && rs.size() > 0) {
				activity.app.setOwnClassName(rs.get(0).getClassName());
				activity.app.setOwnGradeName(rs.get(0).getGradeName());
			}
			activity.app.saveUserInfo();
			activity.app.notifyUserReady();
			// 实例化信息交流界面
			HomeSchoollExchangeActivity.refresh();
		}
		
	}
	
}
