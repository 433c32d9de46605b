/*
 * Click listener on the login screen that opens a fixed school web page with an ACTION_VIEW
 * intent, leaving the choice of app to the system.
 */
package com.galronix.gui.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * ClassName: SchoolWebLinkListener<br/>
 * Function: 学校登录链接事件<br/>
 */
final class SchoolWebLinkListener implements View.OnClickListener {
	
	private Login activity;
	
	SchoolWebLinkListener(Login activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Uri uri = Uri
			.parse("http://school.example/phone/index.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
	
}
