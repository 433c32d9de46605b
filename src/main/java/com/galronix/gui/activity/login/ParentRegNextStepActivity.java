/*
 * Completes parent registration and then signs the new account in. The get-code path connects to
 * the gate, starts a countdown that ticks every second, and requests a code whose id
 * onCaptchaResponse stores. The register path checks the form, reconnects, and sends
 * parent_register with that id and the student id from the launching intent. A successful reply
 * offers automatic login: doLogin keeps the returned user for onLoginResponse, and a successful
 * connector reply restores the session, loads contacts and navigates on. Each network call here
 * passes the shared handler, and every connect replaces client.
 */
package com.galronix.gui.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.LoadingDialog;
import com.galronix.common.util.ValidateUtils;
import com.galronix.login.LoginManager;
import com.galronix.data.ContactDao;
import com.galronix.model.entity.StatsEntry;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentRegNextStepActivity extends BaseActivity {

	EditText cardEdit;
	EditText passwordEdit;
	EditText nameEdit;
	EditText phoneEdit;
	TextView confirmPasswordEdit;
	EditText validateCodeEdit;
	Button getCodeButton;
	private Button registerButton;
	PomeloClient client;
	AyeduApplication app;
	Timer countdownTimer = null;
	TextView countdownText;
	/**
	 * Sent as student_id; read from the reg_id_card extra in initViews.
	 */
	String studentId;
	StatsEntry currentUser;
	/**
	 * Set only from a captcha reply that carries captcha_id; null until then.
	 */
	String captchaId;
	LinearLayout codeLayout;
	private View.OnClickListener clickListener = new ParentRegNextClickListener(this);
	LoginManager accountService;
	Handler handler = new ParentRegNextHandler(this);
	private TextView titleText;
	ContactDao contactDao;

	static void onGetCodeClicked(ParentRegNextStepActivity activity) {
		// Connects before the phone is checked.
		activity.connect();
		String phone = activity.phoneEdit.getText().toString();
		if (!ValidateUtils.isPhoneNumber(phone)) {
			CommonUtils.showDialog(activity, "错误", "请填写正确的电话号码!");
		} else {
			activity.codeLayout.setVisibility(View.VISIBLE);
			activity.getCodeButton.setEnabled(false);
			// ticks once a second to update the countdown
			activity.countdownTimer = new Timer();
			// Starts at once, then ticks every second.
			activity.countdownTimer.schedule(new ParentRegCountdownTask(activity), 0L, 1000L);
			JSONObject object = new JSONObject();
			try {
				object.put("phone", phone);
				object.put("client_id", "");
				object.put("client_param", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LoginManager.requestCaptcha(activity, activity.client, activity.handler, object);
		}
	}

	static void onRegisterResponse(ParentRegNextStepActivity activity, Object res) throws JSONException {
		JSONObject responseJson = (JSONObject) res;
		if (CommonUtils.isSuccess(responseJson)) {
			// Back can't dismiss this dialog; its two buttons decide whether to sign in now.
			new AlertDialog.Builder(activity)
					.setMessage("恭喜，注册成功，点击“确定”将自动登录。")
					.setCancelable(false).setPositiveButton("确定", new LoginConfirmListener(activity))
					.setNegativeButton("取消", new CancelDialogListener(activity)).show();
		} else {
			CommonUtils.showDialog(activity, "", responseJson.getString("msg"));
		}
	}

	static void onRegisterClicked(ParentRegNextStepActivity activity) {
		String card = activity.cardEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		String name = activity.nameEdit.getText().toString();
		String phone = activity.phoneEdit.getText().toString();
		String code = activity.validateCodeEdit.getText().toString();
		String confirmPassword = activity.confirmPasswordEdit.getText().toString();
		// Name and phone are never checked. The card and both passwords must be non-empty, and
		// further down the code must be too.
		if (card != null && !"".equals(card) && password != null && !"".equals(password)
				&& confirmPassword != null && !"".equals(confirmPassword)) {
			// Checks run in order and only the first failure is shown: card format, matching
			// passwords, password format, then a code present. For example, mismatched passwords
			// in a bad format report only the mismatch.
			if (!ValidateUtils.isIdCardNumber(card)) {
				CommonUtils.showDialog(activity, "错误", "请填写正确的身份证号码!");
			} else if (!password.equals(confirmPassword)) {
				CommonUtils.showDialog(activity, "错误", "两次密码输入不一致!");
			} else if (!(CommonUtils.isValidPassword(password) && CommonUtils.isValidPassword(confirmPassword))) {
				CommonUtils.showDialog(activity, "错误", "请输入正确的密码格式!");
			} else if ("".equals(code)) {
				CommonUtils.showDialog(activity, "错误", "请输入验证码!");
			} else {
				activity.showLoading();
				// A fresh gate connection is made for every submit.
				activity.connect();
				JSONObject object = new JSONObject();
				try {
					object.put("student_id", activity.studentId);
					// The upper-cased card number becomes the user name, the same form doLogin
					// later sends.
					object.put("username", card.toUpperCase());
					object.put("password", CommonUtils.encodePassword(password));
					object.put("name", name);
					object.put("phone", phone);
					object.put("captcha", code);
					object.put("captcha_id", activity.captchaId);
				} catch (Exception e) {
					activity.hideLoading();
					CommonUtils.showDialog(activity, "错误", "注册信息填写错误 ！");
					return;
				}
				PomeloRequest.sendPomeloRequest(activity, activity.client, "gate.gateHandler.parent_register", object,
						activity.handler);
			}
		} else {
			CommonUtils.showDialog(activity, "错误", "请填写用户名或密码!");
		}
	}

	static void onCaptchaResponse(ParentRegNextStepActivity activity, Object res) {
		JSONObject responseJson = (JSONObject) res;
		// A failed reply changes nothing, and a success without captcha_id keeps the old
		// captchaId; only a parse error stops the countdown.
		if (CommonUtils.isSuccess(responseJson)) {
			try {
				JSONObject data = responseJson.getJSONObject("data");
				if (!data.isNull("captcha_id")) {
					activity.captchaId = data.getString("captcha_id");
				}
			} catch (JSONException e) {
				activity.cancelCountdown();
			}
		}
	}

	static void onCountdownTick(ParentRegNextStepActivity activity, Object seconds) {
		// The test is strictly below zero, so 0 is still displayed and the row hides on the next
		// tick: 1, then 0, then -1 ends it.
		if (Integer.valueOf(seconds.toString()).intValue() < 0) {
			activity.cancelCountdown();
			activity.codeLayout.setVisibility(View.GONE);
			activity.getCodeButton.setEnabled(true);
		} else {
			activity.countdownText.setText(seconds.toString());
		}
	}

	static void onServerMaintenance(ParentRegNextStepActivity activity) {
		CommonUtils.showDialog(activity, "登陆失败", "服务器维护中...");
	}

	static void onLoginResponse(ParentRegNextStepActivity activity, Object res) {
		JSONObject responseJson = (JSONObject) res;
		try {
			// Code 200 continues through LoginManager with the user stored by doLogin; other codes
			// show a dialog whose button goes to LoginRedirectListener.
			if (responseJson.getInt("code") == 200) {
				activity.accountService.handleLoginResponse(activity, activity.currentUser, activity.handler, responseJson);
			} else {
				activity.hideLoading();
				new AlertDialog.Builder(activity)
						.setIcon(activity.getResources().getDrawable(R.drawable.login_error_icon))
						.setTitle("错误")
						.setMessage("登陆失败，请重新登陆！")
						.setPositiveButton("确定", new LoginRedirectListener(activity)).create().show();
			}
		} catch (Exception e) {
			// Any exception, including a missing code, hides loading and is only logged.
			activity.hideLoading();
			Log.e(String.valueOf(activity.getClass()) + "Parase Json error [",
					String.valueOf(e.getMessage()) + " ]");
		}
	}

	final void doLogin() {
		showLoading();

		// upper-cased as registration stored it and as the sign-in screen sends it
		String username = cardEdit.getText().toString().toUpperCase();
		// The password is encoded as typed, without trimming.
		String password = passwordEdit.getText().toString();
		try {
			currentUser = accountService.doLogin(this, username, CommonUtils.encodePassword(password), handler);
		} catch (JSONException e) {
			hideLoading();
			e.printStackTrace();
		}
	}

	static void onConnectorResponse(ParentRegNextStepActivity activity, Object res) throws JSONException {
		// Follows the same steps as Login's connector success, but here loading is left as it is
		// and the screen is not finished.
		if (((JSONObject) res).getInt("code") == 200) {
			activity.accountService.restoreSession(activity.app);
			activity.contactDao.resetLoadFlags(0);
			activity.accountService.requestContactLists(activity, activity.app, activity.handler);
			StatsEntry user = activity.app.getCurrentUser();
			activity.accountService.navigateAfterLogin(activity, user.getUserRole(), user.getRegState(), false);
		} else {
			CommonUtils.showDialog(activity, "错误", "连接服务器异常，请重新登陆");
		}
	}

	static void goToLogin(ParentRegNextStepActivity activity) {
		activity.startActivity(new Intent(activity, Login.class));
		activity.finish();
	}

	final void connect() {
		// client becomes null when connectGate returns null; callers carry on after the dialog.
		client = PomeloConnector.connectGate(app, handler);
		if (client == null) {
			CommonUtils.showDialog(this, "错误", "网络连接错误");
		}
	}

	final void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.parent_next_step);
		// getExtras must be non-null, since both extras are read from it; the reg_name value is
		// read but not kept.
		getIntent().getExtras().get("reg_name");
		studentId = (String) getIntent().getExtras().get("reg_id_card");
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void initListeners() {
		// Both buttons share one listener; they are assigned in initIntent, which must run first.
		getCodeButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {

		cardEdit = (EditText) findViewById(R.id.parent_reg_card);
		passwordEdit = (EditText) findViewById(R.id.parent_reg_pwd);
		nameEdit = (EditText) findViewById(R.id.parent_reg_name);
		phoneEdit = (EditText) findViewById(R.id.parent_reg_phone);
		validateCodeEdit = (EditText) findViewById(R.id.validate_code);
		getCodeButton = (Button) findViewById(R.id.get_validate_code);
		registerButton = (Button) findViewById(R.id.parent_reg_bt);
		countdownText = (TextView) findViewById(R.id.time_second_show);
		codeLayout = (LinearLayout) findViewById(R.id.get_identify_code_layout0);
		new LoadingDialog(this);
		app = (AyeduApplication) getApplication();
		accountService = new LoginManager(this);
		contactDao = new ContactDao(this);
		titleText = (TextView) findViewById(R.id.title_bar_no_back_bt);
		titleText.setText(getResources().getString(R.string.parents_registe));
		confirmPasswordEdit = (EditText) findViewById(R.id.parent_reg_pwd2);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume stops a running countdown, hides the code row and re-enables the get-code
		// button; captchaId is kept.
		cancelCountdown();
		codeLayout.setVisibility(View.GONE);
		getCodeButton.setEnabled(true);
	}

}
