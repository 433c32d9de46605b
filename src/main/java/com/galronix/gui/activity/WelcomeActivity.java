package com.galronix.gui.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.AppDirectories;
import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.login.LoginManager;
import com.galronix.data.ContactDao;
import com.galronix.model.entity.StatsEntry;

import java.util.Timer;

/**
 * Splash screen: shows the welcome layout, then opens the guide,
 * the certification page or logs the saved user in again.
 */
public class WelcomeActivity extends BaseActivity {
	
	private ChartHelper prefs;
	LoginManager accountManager;
	StatsEntry currentUser;
	String userId;
	AyeduApplication app;
	
	ContactDao contactDao;
	Handler handler = new WelcomeHandler(this);
	int retryCount = 0;
	
	
	@Override
	public final void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public final void initData() {
		// prefs is created in initIntent, so initIntent must have run before this.
		userId = prefs.getUserDataString("user_id");
		
		String firstTime = prefs
				.getUserDataString("first_in_sys");
		// A non-empty first-run flag means the guide was already shown. Without it, the guide
		// opens after 2000 ms and the app directories are created.
		if (PomeloRequest.isNotEmpty(firstTime)) {
			if (PomeloRequest.isNotEmpty(userId)) {
				autoLogin();
			} else {
				goToCertifiedPage();
			}
		} else {
			// Timer runs the task on its own thread after 2000 ms, not on the UI thread.
			new Timer().schedule(new GuideTimerTask(WelcomeActivity.this), 2000);
			AppDirectories.createAppDirs();
		}
	}

	@Override
	public final void initListeners() {
		
	}

	@Override
	public final void initIntent() {
		prefs = new ChartHelper(this);
		accountManager = new LoginManager(this);
		contactDao = new ContactDao(this);
		app = (AyeduApplication) getApplication();
	}
	
	/**
	 * No stored user, or a total of 0 (logged out), goes to the certified page. An existing client
	 * is reused to restore the session. Otherwise a new login is sent. An exception is logged and
	 * leads to the certified page.
	 */
	private void autoLogin() {
		try {
			currentUser = LoginManager.findUserByName(userId);
			if (currentUser == null) {
				goToCertifiedPage();
			} else if (currentUser.getHasLogin() == 0) {
				// user have logout,don't use last user information to login
				goToCertifiedPage();
			} else if (app.getChatClient() != null) {
				// already connected, restore the session
				contactDao.resetLoadFlags(0);
				accountManager.restoreSession(app);
				accountManager.openMainActivity(this, false);
			} else {
				// handler is passed so the login replies reach WelcomeHandler.
				currentUser = accountManager.doLogin(this,
						currentUser.getUserName(), currentUser.getPassword(), handler);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					"init connect failed, " + e.getMessage());
			goToCertifiedPage();
		}
	}
	
	/**
	 * Confirming this dialog marks the user logged out and opens the login screen.
	 */
	final void showLoginError() {
		new AlertDialog.Builder(this)
				.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
				.setTitle("登录")
				.setMessage("登陆密码不正确,请重新登陆!")
				.setPositiveButton("确定",new RetryLoginClickListener(this))
				.create()
				.show();
	}

	/**
	 * Uses the same 2000 ms delay as the guide path.
	 */
	private void goToCertifiedPage() {
		new Timer().schedule(new CertifiedTimerTask(WelcomeActivity.this), 2000);
	}
	
	
	
}
