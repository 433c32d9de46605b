/*
 * Handles the server reply to re-authentication by logging it and setting the application's
 * authenticated flag.
 */
package com.galronix.gui.activity.service;

import com.netease.pomelo.DataCallBack;

import org.json.JSONObject;

final class ReauthCallback implements DataCallBack {
	private AybPushService service;

	ReauthCallback(AybPushService service) {
		this.service = service;
	}

	@Override
	public final void responseData(JSONObject response) {
		service.logInfo("repeat connect server authentication successful !");
		// Any response counts as success.
		service.application.setAuthenticated(true);
	}
}
