/*
 * Handles login results posted to the welcome activity's handler. A network failure opens the
 * sign-in screen, and a 404 marks the saved user as logged out. A 424, or a non-200 reply to code
 * 1000, shows the password error. A 200 reply to code 1000 or 1001 continues the login. Exceptions
 * thrown by any branch are caught and printed.
 */
package com.galronix.gui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galronix.AyeduApplication;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.service.AybPushService;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.StatsEntry;

import org.json.JSONException;
import org.json.JSONObject;

final class WelcomeHandler extends Handler {
	private WelcomeActivity activity;
	
	WelcomeHandler(WelcomeActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case -2000:
			case 2004:
				// No network or a time-out ends the automatic login: the sign-in screen opens.
				activity.retryCount++;
				activity.startActivity(new Intent(activity, Login.class));
				activity.finish();
				break;
			// Same logout steps as the retry-login dialog button; if one fails, the activity is
			// still finished.
			case 404:
				try {
					StatsEntry user = new StatsEntry();
					user.setUserName(activity.userId);
					user.setHasLogin(0);
					LoginManager.updateLoginState(user);
					AybPushService.stopKeepAlive(activity);
					Intent intent = new Intent(activity, Login.class);
					activity.startActivity(intent);
					activity.finish();
				} catch (Exception e) {
					activity.finish();
				}
				break;
			case 424:
				activity.showLoginError();
				break;
			case 1000:
				JSONObject response = (JSONObject) msg.obj;
				try {
					int code = response.getInt("code");
					// A 200 reply passes the response, the stored user and this handler to
					// handleLoginResponse.
					if (code == 200) {
						activity.accountManager.handleLoginResponse(activity, activity.currentUser, activity.handler, response);
					} else {
						activity.showLoginError();
					}
				} catch (JSONException e) {
					Log.e(activity.getClass() + "Parase Json error [",
							new StringBuilder(e.getMessage() + " ]").toString());
				}
				break;
			case 1001:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// On 200 the contact load flags are reset to 0, the session is restored, and
					// navigation follows the current user's role and registration state. Otherwise
					// the stored chat client is cleared.
					if (obj.getInt("code") == 200) {
						activity.contactDao.resetLoadFlags(0);
						LoginManager loginManager = activity.accountManager;
						AyeduApplication app = activity.app;
						loginManager.restoreSession(app);
						StatsEntry user = app.getCurrentUser();
						loginManager.navigateAfterLogin(activity, user.getUserRole(), user.getRegState(), true);
					} else {
						activity.app.setChatClient(null);
					}
				} catch (JSONException e) {
					Log.e(activity.getClass() + "Parase Json error [",
							new StringBuilder(e.getMessage() + " ]").toString());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
