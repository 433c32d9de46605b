/*
 * Click listener on the login screen that opens a fixed local web page. It builds an ACTION_VIEW
 * intent for that address and lets the system pick the app that shows it.
 */
package com.galronix.gui.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * ClassName: LocalWebLinkListener<br/>
 * Function: 本地登录链接事件<br/>
 */
final class LocalWebLinkListener implements View.OnClickListener {
	
	private Login activity;
	
	LocalWebLinkListener(Login activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Uri uri = Uri
			.parse("http://school.example/phone/local/index.jsp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
	
}
