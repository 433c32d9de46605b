/*
 * Drives the sign-in screen. It opens the gate connection, checks the user name and password, and
 * reacts to the server replies that its static callbacks receive, each with the activity passed
 * in. doLogin stores the user that onLoginResponse later hands to LoginManager. A successful
 * connector reply restores the session, requests the contact lists and navigates on. Child or
 * class list replies make the first entry the current account and request its book member list,
 * whose reply is processed on TaskExecutor. The callbacks read the shared fields accountService,
 * app, contactDao and handler, so these must be set first.
 */
package com.galronix.gui.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.concurrent.TaskExecutor;
import com.galronix.common.util.CommonUtils;
import com.galronix.login.LoginManager;
import com.galronix.data.ContactDao;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.StatsEntry;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity {
	/**
	 * Null until doLogin runs; it then holds the user returned by LoginManager.doLogin.
	 */
	StatsEntry currentUser;
	LoginManager accountService;
	AyeduApplication app;
	private String savedUsername;

	private EditText usernameEdit;
	private EditText passwordEdit;
	ContactDao contactDao;
	private ImageView headImage;

	/**
	 * Handed to each network call in this file: the gate connection, the login, and the contact
	 * and member list requests.
	 */
	Handler handler = new LoginHandler(this);

	/**
	 * A gate reply with code 200 goes to handleLoginResponse with the user from doLogin. Any other code
	 * shows the server's msg and hides loading. getString throws JSONException if msg is absent.
	 */
	static void onLoginResponse(Login login, Object obj) throws JSONException {
		JSONObject object = (JSONObject) obj;
		if (object.getInt("code") == 200) {
			login.accountService.handleLoginResponse(login, login.currentUser, login.handler, object);
		} else {
			CommonUtils.showDialog(login, "登录失败", object.getString("msg"));
			login.hideLoading();
		}
	}

	static void doNothing(Object obj) {

	}

	static void onServerMaintenance(Login login) {
		CommonUtils.showDialog(login, "登陆失败", "服务器维护中...");
	}

	/**
	 * On code 200 the session is restored from app, the contact load flags are reset to 0, the
	 * contact lists are requested, and navigation uses the current user's role and registration
	 * state. Loading is hidden and the screen finished only after navigation starts. Any other
	 * code hides loading before showing the error dialog.
	 */
	static void onConnectorResponse(Login login, Object obj) throws JSONException {
		if (((JSONObject) obj).getInt("code") == 200) {
			login.accountService.restoreSession(login.app);
			login.contactDao.resetLoadFlags(0);
			login.accountService.requestContactLists(login, login.app, login.handler);
			StatsEntry user = login.app.getCurrentUser();
			login.accountService.navigateAfterLogin(login, user.getUserRole(), user.getRegState(), false);
			login.hideLoading();
			login.finish();
		} else {
			login.hideLoading();
			CommonUtils.showDialog(login, "错误", "连接服务器异常，请重新登陆");
		}
	}

	static void onBookMemberListReceived(Login login, Object obj) {
		// Token (class id) and user type are read when the reply arrives and handed to the task,
		// which runs on TaskExecutor instead of this callback.
		TaskExecutor.execute(new LoginSendRunnable(login, obj, login.app.getCurrentMemberId(), login.app.getUserRole()));
	}

	static void onChildListReceived(Login login, Object obj) throws JSONException {
		// Parsed from the raw reply; an empty list leaves the account, the member id and the book
		// request untouched.
		List list = ContactDao.parseChildList(obj);
		if (list.size() > 0) {
			login.app.setAccountList(list);
			// the first member becomes the selected one
			LabeledItem first = (LabeledItem) list.get(0);
			login.app.setCurrentAccount(first);
			String username = login.app.getUserName();
			String userRole = String.valueOf(login.app.getUserRole());
			// The first entry's classId serves as member id and is stored in app before the
			// request, so onBookMemberListReceived later reads this same value.
			String memberId = first.classId;
			login.app.setCurrentMemberId(memberId);
			login.contactDao.requestBookMemberList(login, username, userRole, memberId, login.handler);
		}
	}

	static void onClassListReceived(Login login, Object obj) throws JSONException {
		// Same as onChildListReceived, for the class list.
		List list = ContactDao.parseClassList(obj);
		if (list.size() > 0) {
			login.app.setAccountList(list);
			LabeledItem first = (LabeledItem) list.get(0);
			login.app.setCurrentAccount(first);
			String username = login.app.getUserName();
			String userRole = String.valueOf(login.app.getUserRole());
			String memberId = first.classId;
			login.app.setCurrentMemberId(memberId);
			login.contactDao.requestBookMemberList(login, username, userRole, memberId, login.handler);
		}
	}

	@Override
	public final void initViews() {

		setContentView(R.layout.login);

		// Requests the soft keyboard when the screen is entered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public final void initData() {
		accountService = new LoginManager(getApplicationContext());
		// Read once here. onResume writes it back into the username field every time.
		savedUsername = LoginManager.getCurrentUserId();
		contactDao = new ContactDao(getApplicationContext());
		findViewById(R.id.linka).setOnClickListener(new SchoolWebLinkListener(this));
		findViewById(R.id.linkb).setOnClickListener(new LocalWebLinkListener(this));
	}

	/**
	 * Only a non-null, non-empty list starts LoginSyncTask, passed as its single argument; null or
	 * empty does nothing.
	 */
	final void onListLoaded(Object list) {
		List contacts = (List) list;

		if (contacts != null && contacts.size() > 0) {
			new LoginSyncTask(this).execute(new List[] { contacts });
			return;
		}
	}

	@Override
	public final void initListeners() {
	}

	@Override
	public final void initIntent() {

		usernameEdit = (EditText) findViewById(R.id.login_user_edit);
		passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
		headImage = (ImageView) findViewById(R.id.login_imageView_head);
		app = (AyeduApplication) getApplication();
		// Starts the gate connection whenever this runs, before the user can press login.
		PomeloConnector.connectGate(app, handler);

		// draw the head image with rounded corners
		Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.title_login_run);
		Bitmap roundBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = 15;
		paint.setAntiAlias(true);
		// Clears to fully transparent first, so only the rounded rectangle will hold pixels.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the grey rectangle was drawn. For a 100x100 image,
		// the corners outside the 15 px arcs stay transparent, and the grey itself is replaced by
		// the image.
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, rect, rect, paint);
		headImage.setImageBitmap(roundBitmap);
	}

	public void doFindPassword(View view) {
		Intent intent = new Intent(this, PasswordFindActivity.class);
		startActivity(intent);
	}

	public void doLogin(View view) {
		String account = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		boolean loginNext = true;
		// Checked on trimmed text, so input of only spaces counts as empty and shows the error
		// without sending any request.
		if (account == null || "".equals(account) || password == null || "".equals(password)) {
			CommonUtils.showDialog(this, "错误", "请输入正确的用户名和密码!");
			loginNext = false;
		}
		if (loginNext) {
			try {
				showLoading();

				String username = usernameEdit.getText().toString().trim();
				String pwd = passwordEdit.getText().toString().trim();
				// The username is sent upper-cased and the password trimmed and encoded, the form
				// that is also stored. The returned user is kept for onLoginResponse.
				currentUser = accountService.doLogin(this, username.toUpperCase(), CommonUtils.encodePassword(pwd), handler);
			} catch (Exception e) {
				hideLoading();
				e.printStackTrace();
				Log.e("Login [", String.valueOf(e.getMessage()));
			}
		}
	}

	public void doParentsRegiste(View view) {
		Intent intent = new Intent(this, ParentRegistedActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so a user name typed before leaving the screen is replaced by the
		// one read in initData.
		usernameEdit.setText(savedUsername);
	}

}
