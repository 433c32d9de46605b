/*
 * Walks the sign-in screen's password recovery and the two-step parent registration, typing into
 * views by resource name and reading answers from the latest dialog. Each test gets its own server
 * from setUp. The step-two tests open ParentRegNextStepActivity directly with the extras step one
 * would pass, so they do not depend on the step-one test. requestCode must run before fill,
 * because the code typed is the one the server stored for PHONE.
 */
package com.galronix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.AyeduApplication;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.login.ParentRegNextStepActivity;
import com.galronix.gui.activity.login.ParentRegistedActivity;
import com.galronix.gui.activity.login.PasswordFindActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5, jobs 1-3: password recovery and parent registration, from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * The child's ID card, typed in step one and passed to step two, where it is expected back
	 * unchanged as an extra.
	 */
	private static final String CHILD_CARD = "11010120100303123X";
	/**
	 * The key for finding, in the server's captchas table, the code sent for this registration.
	 */
	private static final String PHONE = "13700000009";
	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() {
		app.startServer();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Job 1: account and phone are sent; the dialog tells the result; a malformed phone is refused. */
	@Test
	public void passwordRecovery() {
		Login login = (Login) app.launch(Login.class);
		// doFindPassword is called directly with a null view; follow then waits for the activity
		// it starts.
		login.doFindPassword(null);
		Activity find = app.follow(1000);
		assertEquals(PasswordFindActivity.class, find.getClass());
		// Three submissions in order: a too-short phone is caught by the screen itself, a phone
		// not matching the account gets the server's refusal, and the matching phone succeeds.
		assertEquals("电话号码格式错误!", submit(find, "T1001", "1380000"));
		assertEquals("发送失败！\n手机号码与账号不符", submit(find, "T1001", "13800000009"));
		assertEquals("发送成功！", submit(find, "T1001", "13800000001"));
	}

	/** Job 2: the student's name and ID card are checked; success opens step 2 with them. */
	@Test
	public void parentRegistrationStepOne() {
		Login login = (Login) app.launch(Login.class);
		login.doParentsRegiste(null);
		Activity step1 = app.follow(1000);
		assertEquals(ParentRegistedActivity.class, step1.getClass());
		AppDriver.type(step1, "stu_reg_name", "陈小明");
		AppDriver.type(step1, "stu_reg_id_card", CHILD_CARD);
		AppDriver.click(step1, "registed_validate_bt");
		assertTrue(app.until(() -> AppDriver.dialogText().contains("学生姓名与身份证号不符"), 5000));
		AppDriver.type(step1, "stu_reg_name", "陈小雨");
		AppDriver.click(step1, "registed_validate_bt");
		// Success starts step two, which receives the name and card as the reg_name and
		// reg_id_card extras.
		Activity step2 = app.follow(5000);
		assertEquals(ParentRegNextStepActivity.class, step2.getClass());
		assertEquals(CHILD_CARD, step2.getIntent().getStringExtra("reg_id_card"));
		assertEquals("陈小雨", step2.getIntent().getStringExtra("reg_name"));
	}

	/** Job 3: a code with the countdown, then registering; OK signs the new parent in. */
	@Test
	public void parentRegistersAndIsSignedIn() throws Exception {
		Activity step2 = openStepTwo();
		String code = requestCode(step2);
		// The card is typed ending in a lower-case x; the session's user name below is expected
		// with an upper-case X.
		fill(step2, "11010119850505333x", "abc123", "abc123", code);
		// The positive button of the success dialog signs the new parent in; follow allows 8 s
		// because that sign-in runs after registering.
		pressInDialog("注册成功", DialogInterface.BUTTON_POSITIVE);
		Activity next = app.follow(8000);
		assertEquals(AybAppMainActivity.class, next.getClass());
		AyeduApplication ayedu = (AyeduApplication) next.getApplication();
		assertEquals("11010119850505333X", ayedu.getUserName());
		assertEquals(2, ayedu.getUserRole());
	}

	/** Job 3: a bad ID card, a bad password and a wrong code are refused; cancel opens the sign-in screen. */
	@Test
	public void registrationRefusalsAndCancel() throws Exception {
		Activity step2 = openStepTwo();
		String code = requestCode(step2);
		// The first two refusals come from the screen's own checks, so message() is read at once
		// without polling.
		fill(step2, "1234", "abc123", "abc123", code);
		assertEquals("请填写正确的身份证号码!", message());
		fill(step2, "110101198505053331", "ab", "ab", code);
		assertEquals("请输入正确的密码格式!", message());
		// Any six digits other than the real code are wrong; 111111 is used only when the stored
		// code happens to be 000000.
		fill(step2, "110101198505053331", "abc123", "abc123", code.equals("000000") ? "111111" : "000000");
		// The wrong-code refusal comes back from the server, so it is polled.
		assertTrue(app.until(() -> "验证码错误".equals(message()), 5000));
		fill(step2, "110101198505053331", "abc123", "abc123", code);
		// The negative button of the same success dialog goes to the sign-in screen instead.
		pressInDialog("注册成功", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Login.class, app.follow(1000).getClass());
	}

	private String submit(Activity find, String username, String phone) {
		AppDriver.type(find, "find_pwd_username", username);
		AppDriver.type(find, "find_pwd_phone_edit", phone);
		AppDriver.click(find, "find_pwd_bt");
		// The wait's result is not asserted: a message with the send-result prefix or the
		// phone-format prefix ends it, and the caller compares the exact text.
		app.until(() -> message().startsWith("发送") || message().startsWith("电话"), 5000);
		String shown = message();
		// Dismissing makes the next call's message() return empty until a new dialog shows, so one
		// submission never reads the previous answer.
		ShadowDialog.getLatestDialog().dismiss();
		return shown;
	}

	private Activity openStepTwo() {
		// Builds the intent step one would send, so step-two tests need no step one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentRegNextStepActivity.class);
		intent.putExtra("reg_name", "陈小雨");
		intent.putExtra("reg_id_card", CHILD_CARD);
		return app.open(intent);
	}

	/** Asks for a code; the code row shows the countdown; the code is read off the stand-in's SMS. */
	private String requestCode(Activity step2) throws Exception {
		AppDriver.type(step2, "parent_reg_phone", PHONE);
		AppDriver.click(step2, "get_validate_code");
		assertTrue(app.until(() -> !app.server.state.filter("captchas", "phone", PHONE).isEmpty(), 5000));
		// Advances the clock 1.2 s so the countdown has ticked; the seconds left must then lie
		// between 51 and 58, and the request button must be disabled.
		app.run(1200);
		assertEquals(View.VISIBLE, AppDriver.view(step2, "get_identify_code_layout0").getVisibility());
		int left = Integer.parseInt(((TextView) AppDriver.view(step2, "time_second_show")).getText().toString());
		assertTrue(left < 59 && left > 50);
		assertEquals(false, AppDriver.view(step2, "get_validate_code").isEnabled());
		// The first captcha row for PHONE holds the code that was sent.
		JSONObject row = app.server.state.filter("captchas", "phone", PHONE).get(0);
		return row.getString("code");
	}

	private void fill(Activity step2, String card, String password, String again, String code) {
		// Every field is retyped on each call, since earlier attempts leave text behind; the
		// parent's name is always the same.
		AppDriver.type(step2, "parent_reg_card", card);
		AppDriver.type(step2, "parent_reg_name", "陈父");
		AppDriver.type(step2, "parent_reg_pwd", password);
		AppDriver.type(step2, "parent_reg_pwd2", again);
		AppDriver.type(step2, "validate_code", code);
		AppDriver.click(step2, "parent_reg_bt");
	}

	private void pressInDialog(String text, int button) {
		// Waits up to 5 s for a dialog containing the given text before pressing its button.
		assertTrue(app.until(() -> AppDriver.dialogText().contains(text), 5000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** The message of the dialog shown last ("" when none is showing). */
	private static String message() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Returns empty rather than null when no AlertDialog is showing, so callers can use
		// startsWith and equals without null checks.
		if (!(d instanceof AlertDialog) || !d.isShowing()) {
			return "";
		}
		TextView m = d.findViewById(android.R.id.message);
		return m == null ? "" : m.getText().toString();
	}
}
