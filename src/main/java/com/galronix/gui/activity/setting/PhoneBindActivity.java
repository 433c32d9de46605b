/*
 * Binds a phone number to the signed-in account in two steps. getCaptcha checks the number format,
 * connects through the gate and asks LoginManager to send a verification code. handleCaptchaResult
 * keeps the returned captcha_id, shows the code field, disables the get-code button and starts a
 * countdown Timer. confirmBind stops that timer and sends the user name, phone, code and the
 * stored captchaId to LoginManager.bindPhone. handleBindResult saves the phone to the local
 * contact record on success. captchaId from the first step must be set before confirmBind.
 * countdownTimer is shared by the start, tick and cancel paths.
 */
package com.galronix.gui.activity.setting;

import android.app.AlertDialog;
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
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.ResourceItem;
import com.galronix.login.LoginManager;
import com.galronix.data.ContactDao;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定页面
 */
public class PhoneBindActivity extends BaseActivity {
	EditText phoneEdit;
	EditText codeEdit;
	Button getCodeButton;// 获取验证码
	TextView secondsText;
	private Button okButton;
	private TextView titleText;
	private Button backButton;
	PomeloClient client;
	AyeduApplication application;
	/**
	 * Set only when a successful captcha reply carries a non-null captcha_id, and sent back
	 * unchanged with the bind request.
	 */
	String captchaId;
	/**
	 * Null whenever no countdown is running. cancelTimer restores this state.
	 */
	Timer countdownTimer = null;
	private ContactDao userInfoDao;// 修改手机号码

	LinearLayout codeLayout;

	/**
	 * 校验手机号并请求验证码
	 */
	void getCaptcha() {
		String phone = phoneEdit.getText().toString();
		// A number that fails ValidateUtils.isPhoneNumber stops here with an error dialog, and
		// nothing is sent.
		if (!ValidateUtils.isPhoneNumber(phone)) {
			CommonUtils.showDialog(this, "错误", "输入正确的电话号码");
		} else {
			// A new gate connection is made on each request. A null client means it failed, so the
			// method shows an error and returns.
			client = PomeloConnector.connectGate(application, handler);
			if (client == null) {
				CommonUtils.showDialog(this, "错误", "网络连接错误");
				return;
			}
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("phone", phone);
				jsonObj.put("client_id", "");
				jsonObj.put("client_param", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LoginManager.sendVerifyCode(this, client, handler, jsonObj);
		}
	}

	/**
	 * 收到验证码后显示输入框并开始倒计时
	 */
	void handleCaptchaResult(Object json) {
		JSONObject jsonObj = (JSONObject) json;
		boolean success = CommonUtils.isSuccess(jsonObj);
		try {
			if (success) {
				JSONObject data = jsonObj.getJSONObject("data");
				// A success reply without captcha_id changes nothing on screen, and the button
				// stays enabled.
				if (!data.isNull("captcha_id")) {
					captchaId = data.getString("captcha_id");
					codeLayout.setVisibility(View.VISIBLE);
					getCodeButton.setEnabled(false);
					countdownTimer = new Timer();
					// The countdown task first runs after 10 ms, then every 1000 ms, until
					// cancelTimer is called.
					countdownTimer.schedule(new PhoneBindCountdownTask(this), 10L, 1000L);
				}
			} else {
				CommonUtils.showDialog(this, "", "获取验证码失败,请重试！");
			}
		} catch (JSONException e) {
		}
	}

	void confirmBind() throws JSONException {
		// Stopping the countdown first keeps updateCountdown from hiding the code field while the
		// bind request is in flight. Get-code is enabled again, so a failed bind can request a new
		// code.
		cancelTimer();
		getCodeButton.setEnabled(true);
		String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Only emptiness is checked here, so a number edited after getCaptcha is sent without a
		// format check.
		if (!"".equals(phone) && !"".equals(code)) {
			showLoading();
			// Binding uses the already connected client, not the gate connection that getCaptcha
			// opened.
			client = PomeloConnector.getConnectedClient(application);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", application.getUserName());
			jsonObj.put("phone", phone);
			jsonObj.put("captcha", code);
			jsonObj.put("captcha_id", captchaId);
			LoginManager.bindPhone(this, client, handler, jsonObj);
		} else {
			CommonUtils.showDialog(this, "错误", "请填写正确的电话号码或者验证码!");
		}
	}

	/**
	 * 刷新倒计时秒数，归零后恢复获取验证码按钮
	 */
	void updateCountdown(Object seconds) {
		// The value is parsed from its string form. For example "0" or "-1" stops the timer, hides
		// the code field and enables get-code again, while "42" is only displayed.
		if (Integer.valueOf(seconds.toString()).intValue() <= 0) {
			cancelTimer();
			codeLayout.setVisibility(View.GONE);
			getCodeButton.setEnabled(true);
		} else {
			secondsText.setText(seconds.toString());
		}
	}

	final void cancelTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			// Resetting to null makes a second call do nothing and lets handleCaptchaResult create
			// a fresh Timer.
			countdownTimer = null;
		}
	}

	@Override
	public final void setLayout() {
		this.setContentView(R.layout.bind_mobile_phone);
	}

	/**
	 * 从服务器获取绑定提示信息
	 */
	public final void handleBindResult(Object json) {
		if (CommonUtils.isSuccess((JSONObject) json)) {
			ResourceItem item = new ResourceItem();
			item.setUserId(application.getUserName());
			// The phone is read from the field at the time of the reply, not from the value that
			// was sent.
			item.setUserPhone(phoneEdit.getText().toString());
			userInfoDao.updateContact(item);
			new AlertDialog.Builder(this)
					.setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("")
					.setMessage("绑定手机成功").setPositiveButton("确定", new PhoneBindExitListener(this)).create()
					.show();
		} else {
			CommonUtils.showDialog(this, "", "绑定手机失败，请重新操作！");
		}
	}

	@Override
	public final void initData() {

	}

	/**
	 * This one listener is shared by the OK, get-code and back buttons.
	 */
	private View.OnClickListener clickListener = new PhoneBindClickListener(this);
	Handler handler = new PhoneBindHandler(this);

	@Override
	public final void initListeners() {
		okButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}

	@Override
	public final void initViews() {
		codeLayout = (LinearLayout) findViewById(R.id.get_identify_code_layout);
		phoneEdit = (EditText) findViewById(R.id.bind_uer_phone);
		codeEdit = (EditText) findViewById(R.id.bind_validate_code);
		getCodeButton = (Button) findViewById(R.id.get_bind_validate_code);
		okButton = (Button) findViewById(R.id.bind_ok_bt);
		titleText = (TextView) findViewById(R.id.titlebar_main_title);
		titleText.setText(this.getResources().getString(R.string.bind_phone_title));
		application = (AyeduApplication) this.getApplication();
		secondsText = (TextView) findViewById(R.id.time_second_show);
		backButton = (Button) findViewById(R.id.back_bt_bar);
		userInfoDao = new ContactDao(this);
	}

	@Override
	protected final void goBack() {
		// Back opens the main activity instead of finishing this one. The transition is set before
		// startActivity.
		Intent intent = new Intent(this, AybAppMainActivity.class);
		this.overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
		startActivity(intent);

	}

	/**
	 * Result code 9 with bind_mobile_phone_num is what PersonalInfoSettingActivity reads for
	 * request 9. It accepts any code except RESULT_CANCELED. This method only sets the result and
	 * does not finish the activity.
	 */
	public final void returnPhoneResult() {
		Intent intent = new Intent(this, PersonalInfoSettingActivity.class);
		intent.putExtra("bind_mobile_phone_num", phoneEdit.getText().toString());
		this.setResult(9, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// super.onKeyDown is not called for the back key, so only goBack handles it.
			goBack();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}


}
