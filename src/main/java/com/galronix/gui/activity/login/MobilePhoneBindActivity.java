/*
 * Binds a phone number to the signed-in user in two server steps. First a captcha request goes
 * over the gate client; then a bind request goes over the chat client with the captcha id from the
 * first reply. A Timer drives a countdown while the code row is shown, and cancelCountdown stops
 * it on expiry, on a captcha reply that fails to parse, and whenever binding is tried. A
 * successful bind writes the phone into the local contact and moves to the main screen, as leaving
 * with the back key also does.
 */
package com.galronix.gui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ValidateUtils;
import com.galronix.login.LoginManager;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.ResourceItem;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePhoneBindActivity extends BaseActivity {
	private ContactDao contactDao;
	LinearLayout identifyCodeLayout;
	EditText phoneEdit;
	EditText codeEdit;
	Button getCodeButton;
	private Button okButton;
	PomeloClient client;
	AyeduApplication app;
	/**
	 * Null until a captcha reply that carries captcha_id arrives; it is sent with the bind
	 * request.
	 */
	String captchaId;
	/**
	 * Non-null only while a countdown runs; cancelCountdown cancels it and clears it.
	 */
	Timer countdownTimer = null;
	TextView countdownText;
	private View.OnClickListener clickListener = new BindClickListener(this);
	Handler handler = new BindHandler(this);
	private TextView titleText;
	private Button backButton;
	private Button nextButton;

	static void onGetCodeClicked(MobilePhoneBindActivity activity) {
		String phone = activity.phoneEdit.getText().toString();
		if (!ValidateUtils.isPhoneNumber(phone)) {
			CommonUtils.showDialog(activity, "错误", "输入正确的电话号码");
		} else {
			activity.client = PomeloConnector.getGateClient(activity.app);
			// Without a gate client nothing is shown or scheduled and no request is sent.
			if (activity.client == null) {
				CommonUtils.showDialog(activity, "错误", "网络连接错误");
				return;
			}
			activity.showLoading();
			activity.identifyCodeLayout.setVisibility(View.VISIBLE);
			activity.getCodeButton.setEnabled(false);
			// ticks once a second to update the countdown
			activity.countdownTimer = new Timer();
			// First tick after 10 ms, then one every second.
			activity.countdownTimer.schedule(new BindCountdownTask(activity), 10L, 1000L);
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

	static void onCaptchaResponse(MobilePhoneBindActivity activity, Object res) {
		JSONObject responseJson = (JSONObject) res;
		boolean success = CommonUtils.isSuccess(responseJson);
		try {
			if (success) {
				JSONObject data = responseJson.getJSONObject("data");
				// A success reply without captcha_id keeps the previous captchaId and only hides
				// loading.
				if (data.isNull("captcha_id")) {
					activity.hideLoading();
					return;
				}
				activity.captchaId = data.getString("captcha_id");
			} else {
				CommonUtils.showDialog(activity, "", "获取验证码失败,请重试！");
			}
		} catch (JSONException e) {
			// A reply without data stops the countdown but leaves the code row visible and the
			// get-code button disabled.
			activity.cancelCountdown();
		}
		// Reached on both success and failure, so loading is hidden after every reply; the early
		// return above hides it itself.
		activity.hideLoading();
	}

	static void onBindClicked(MobilePhoneBindActivity activity) throws JSONException {
		// The countdown stops and the get-code button is re-enabled before the inputs are checked,
		// so even an empty form ends the wait.
		activity.cancelCountdown();
		activity.getCodeButton.setEnabled(true);
		String phone = activity.phoneEdit.getText().toString();
		String code = activity.codeEdit.getText().toString();
		// Only emptiness is checked here, not the phone format.
		if (!"".equals(phone) && !"".equals(code)) {
			activity.showLoading();
			// Binding goes over getChatClient, not the gate connection used for the captcha.
			activity.client = PomeloConnector.getChatClient(activity.app);
			JSONObject object = new JSONObject();
			object.put("username", activity.app.getUserName());
			object.put("phone", phone);
			object.put("captcha", code);
			object.put("captcha_id", activity.captchaId);
			LoginManager.bindPhone(activity, activity.client, activity.handler, object);
		} else {
			CommonUtils.showDialog(activity, "错误", "请填写正确的电话号码或者验证码!");
		}
	}

	static void onCountdownTick(MobilePhoneBindActivity activity, Object seconds) {
		// The tick value is parsed from its text. For example, 0 ends the countdown, hiding the
		// code row and re-enabling the button, while 5 is just displayed.
		if (Integer.valueOf(seconds.toString()).intValue() <= 0) {
			activity.cancelCountdown();
			activity.identifyCodeLayout.setVisibility(View.GONE);
			activity.getCodeButton.setEnabled(true);
		} else {
			activity.countdownText.setText(seconds.toString());
		}
	}

	/**
	 * Does nothing when no countdown runs, so it can be called more than once.
	 */
	final void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.bind_mobile_phone);
	}

	public final void onBindResult(Object res) throws JSONException {
		JSONObject responseJson = (JSONObject) res;
		// On success, the local contact for this user name gets the new phone before the main
		// screen opens.
		if (CommonUtils.isSuccess(responseJson)) {
			CommonUtils.showDialog(this, "", "绑定手机成功！");
			ResourceItem ci = new ResourceItem();
			ci.setUserId(app.getUserName());
			ci.setUserPhone(phoneEdit.getText().toString());
			contactDao.updateContact(ci);

			Intent intent = new Intent(this, AybAppMainActivity.class);
			startActivity(intent);
			hideLoading();
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
		} else {
			// getString throws JSONException if msg is absent; an empty msg falls back to the
			// default text.
			String msg = responseJson.getString("msg");
			if (msg != null && !"".equals(msg)) {
				CommonUtils.showDialog(this, "", msg);
			} else {
				CommonUtils.showDialog(this, "", "绑定手机失败，请重新操作！");
			}
		}
		// Hides loading on both branches; the success branch has already done so before finishing.
		hideLoading();
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void initListeners() {
		// One listener serves all four buttons; they are assigned in initIntent, which has to run
		// first.
		okButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {
		identifyCodeLayout = (LinearLayout) findViewById(R.id.get_identify_code_layout);
		phoneEdit = (EditText) findViewById(R.id.bind_uer_phone);
		codeEdit = (EditText) findViewById(R.id.bind_validate_code);
		getCodeButton = (Button) findViewById(R.id.get_bind_validate_code);
		okButton = (Button) findViewById(R.id.bind_ok_bt);
		titleText = (TextView) findViewById(R.id.titlebar_main_title);
		titleText.setText(getResources().getString(R.string.bind_phone_title));
		app = (AyeduApplication) getApplication();
		countdownText = (TextView) findViewById(R.id.time_second_show);
		backButton = (Button) findViewById(R.id.back_bt_bar);
		nextButton = (Button) findViewById(R.id.title_next_bt);
		contactDao = new ContactDao(this);
	}

	@Override
	protected final void onBeforeClose() {
		Intent intent = new Intent(this, AybAppMainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the main screen through onBeforeClose and then finishes. Every key returns
		// false, and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBeforeClose();
			this.finish();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		nextButton.setVisibility(View.VISIBLE);
	}

}
