/*
 * Drives the settings tab of the main screen end to end under Robolectric. Each test calls
 * settings() first: it starts the app's server through AppDriver, signs in, opens the tab, taps
 * one row and returns the screen it opened. The test then works that screen and checks both what
 * it shows and what the server or local database now holds. settings() also sets the shared main
 * field, which the sign-out and tab-level tests click on. Dialog and toast text is polled with
 * until() because replies arrive from background work, while run() advances a fixed time for UI
 * steps to settle.
 */
package com.galronix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.common.net.PomeloRequest;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.WelcomeActivity;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.setting.AboutUsActivity;
import com.galronix.gui.activity.setting.PersonalInfoSettingActivity;
import com.galronix.gui.activity.setting.PhoneBindActivity;
import com.galronix.gui.activity.setting.PwdModifyActivity;
import com.galronix.gui.activity.setting.QuestionSubmitActivity;
import com.galronix.gui.widget.DrawViewForTeacher;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.MediaEntry;
import com.galronix.model.entity.ResourceItem;
import com.galronix.stubs.server.Route;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 12: the settings tab and its screens, from sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * JUnit builds a new instance for every test, so each test gets its own driver and server
	 * state.
	 */
	private final AppDriver app = new AppDriver();
	private final Application ctx = RuntimeEnvironment.getApplication();
	/**
	 * Null until settings() or signOutAndIn() runs, so any test that clicks on main must call one
	 * of them first.
	 */
	private AybAppMainActivity main;

	@After
	public void stop() {
		// Runs even after a failed assertion, so a started server does not carry over into the
		// next test.
		app.stop();
	}

	/** Signs in as the teacher, opens the settings tab and taps the row (null: none). */
	private Activity settings(String row) {
		app.startServer();
		main = (AybAppMainActivity) app.signIn("T1001", "123456");
		// the own address-book row arrives in the background after sign-in
		assertTrue(app.until(() -> new ContactDao(ctx).queryContactByUserId("T1001") != null, 10000));
		// The tab switch needs run(300) before a row can be tapped.
		AppDriver.click(main, "sys_settings_layout");
		app.run(300);
		// With no row, the caller keeps working on main, which now shows the settings tab.
		if (row == null) {
			return null;
		}
		AppDriver.click(main, row);
		// Waits up to 2 s and returns the activity that the tap started.
		return app.follow(2000);
	}

	/**
	 * Presses a button on the newest dialog, which must be an AlertDialog. The argument is one of
	 * the DialogInterface.BUTTON_* constants, and run(200) lets the button's handler take effect.
	 */
	private void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		app.run(200);
	}

	private boolean dialogSays(String text) {
		// Polls for up to 5 s and matches any part of the dialog text, so only a distinctive
		// fragment needs to be passed.
		return app.until(() -> AppDriver.dialogText().contains(text), 5000);
	}

	/**
	 * The tests click the parent of the named view, the row that holds it, rather than the view
	 * itself.
	 */
	private static View parentOf(Activity a, String id) {
		return (View) AppDriver.view(a, id).getParent();
	}

	@Test
	public void personalInfoShowsNameClassSchoolPhoneAndAvatar() {
		Activity info = settings("personal_info_row");
		assertTrue(info instanceof PersonalInfoSettingActivity);
		// The profile fills in asynchronously, so the test waits for the school name and then
		// reads the other fields from a single snapshot.
		assertTrue(app.until(() -> AppDriver.screenText(info).contains("阳光实验小学"), 5000));
		String text = AppDriver.screenText(info);
		assertTrue(text.contains("王芳"));
		assertTrue(text.contains("一班"));
		assertTrue(text.contains("13800000001"));
		assertNotNull(((ImageView) AppDriver.view(info, "p_user_head_image")).getDrawable());
	}

	@Test
	public void newAvatarFromGalleryIsCroppedStoredAndUploaded() throws Exception {
		Activity info = settings("personal_info_row");
		parentOf(info, "p_user_head_image").performClick();
		PopupWindow popup = shadowOf(ctx).getLatestPopupWindow();
		// The popup's photo entry is looked up by resource name, because only the popup's content
		// view holds it.
		popup.getContentView().findViewById(info.getResources().getIdentifier("item_popupwindows_Photo", "id",
				info.getPackageName())).performClick();
		ShadowActivity shadow = shadowOf(info);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick request with a content URI is what makes the screen start the crop
		// request checked next.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result is a 150x150 bitmap of one color, returned in the "data" extra.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(dialogSays("修改头像成功!"));
		// The user record on the server names the uploaded head file, and that file must be
		// non-empty.
		String head = app.server.state.user("T1001").optString("head");
		assertTrue(app.server.readFile("head/" + head).length > 0);
		// The upload also writes the image bytes into the local contact row.
		byte[] stored = ((ResourceItem) new ContactDao(ctx).queryContactByUserId("T1001").get(0)).getUserHead();
		assertTrue(stored != null && stored.length > 0);
	}

	@Test
	public void bindPhoneWithCodeShowsNewNumberAndRefusesMalformedOne() throws Exception {
		Activity info = settings("personal_info_row");
		parentOf(info, "modify_phone_num_text").performClick();
		ShadowActivity.IntentForResult open = shadowOf(info).getNextStartedActivityForResult();
		PhoneBindActivity bind = (PhoneBindActivity) app.open(open.intent);
		// Five digits fails the number check, so no code request is sent.
		AppDriver.type(bind, "bind_uer_phone", "12345");
		AppDriver.click(bind, "get_bind_validate_code");
		assertTrue(dialogSays("输入正确的电话号码"));
		AppDriver.type(bind, "bind_uer_phone", "13811112222");
		AppDriver.click(bind, "get_bind_validate_code");
		// After a valid number, the code-entry layout appears and the request button is disabled.
		assertTrue(app.until(() -> AppDriver.view(bind, "get_identify_code_layout").isShown(), 5000));
		assertFalse(AppDriver.view(bind, "get_bind_validate_code").isEnabled());
		// the code of the stand-in SMS
		String code = null;
		// Keeps the last captcha row, so the most recent code is used. The result stays null if no
		// row exists.
		for (JSONObject c : app.server.state.rows("captchas")) {
			code = c.getString("code");
		}
		// a wrong code: binding fails and a new code can be asked for
		AppDriver.type(bind, "bind_validate_code", "000000".equals(code) ? "111111" : "000000");
		AppDriver.click(bind, "bind_ok_bt");
		assertTrue(dialogSays("绑定手机失败"));
		// After a failed bind, the request button is enabled again.
		assertTrue(AppDriver.view(bind, "get_bind_validate_code").isEnabled());
		AppDriver.type(bind, "bind_validate_code", code);
		AppDriver.click(bind, "bind_ok_bt");
		assertTrue(dialogSays("绑定手机成功"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Pressing the positive button on the success dialog closes the bind screen.
		assertTrue(bind.isFinishing());
		assertEquals("13811112222", app.server.state.user("T1001").optString("phone"));
		// The bind screen's result code and intent are handed to the info screen through
		// receiveResult, which is what makes the info screen show the new number.
		shadowOf(info).receiveResult(open.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertTrue(AppDriver.screenText(info).contains("13811112222"));
	}

	@Test
	public void changedPasswordIsTheOneThatSignsIn() {
		Activity pwd = settings("modify_pwd_setting");
		assertTrue(pwd instanceof PwdModifyActivity);
		// An empty form is refused before any request is made.
		AppDriver.click(pwd, "setting_modify_pwd_bt");
		assertTrue(dialogSays("请输入原密码!"));
		AppDriver.type(pwd, "m_old_pwd", "123456");
		AppDriver.type(pwd, "m_new_pwd_first", "654321");
		// The two new-password fields differ in their last digit.
		AppDriver.type(pwd, "m_new_pwd_sec", "654320");
		AppDriver.click(pwd, "setting_modify_pwd_bt");
		assertTrue(dialogSays("原密码与新密码输入不一致!"));
		// A two-character password fails the format check.
		AppDriver.type(pwd, "m_new_pwd_first", "12");
		AppDriver.type(pwd, "m_new_pwd_sec", "12");
		AppDriver.click(pwd, "setting_modify_pwd_bt");
		assertTrue(dialogSays("请输入正确的密码格式!"));
		// A wrong old password passes the local checks and is refused by the server.
		AppDriver.type(pwd, "m_old_pwd", "111111");
		AppDriver.type(pwd, "m_new_pwd_first", "654321");
		AppDriver.type(pwd, "m_new_pwd_sec", "654321");
		AppDriver.click(pwd, "setting_modify_pwd_bt");
		assertTrue(dialogSays("修改密码失败！"));
		AppDriver.type(pwd, "m_old_pwd", "123456");
		AppDriver.click(pwd, "setting_modify_pwd_bt");
		assertTrue(dialogSays("修改密码成功！"));
		// The locally stored password is Route.md5 of the new one, not the plain text.
		assertEquals(Route.md5("654321"), LoginManager.findUserByName("T1001").getPassword());

		// A fresh sign-in screen shows that the old password now fails and the new one reaches the
		// main screen.
		Login login = (Login) app.launch(Login.class);
		AppDriver.type(login, "login_user_edit", "T1001");
		AppDriver.type(login, "login_passwd_edit", "123456");
		// Calls the button handler directly, with a null View.
		login.doLogin(null);
		assertTrue(dialogSays("密码错误"));
		AppDriver.type(login, "login_passwd_edit", "654321");
		login.doLogin(null);
		assertTrue(app.follow(5000) instanceof AybAppMainActivity);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		Activity form = settings("question_submit");
		assertTrue(form instanceof QuestionSubmitActivity);
		// Submitting with empty content is refused.
		AppDriver.click(form, "question_submit");
		assertTrue(dialogSays("提交失败!"));
		AppDriver.type(form, "question_submit_content", "希望增加作业提醒");
		AppDriver.click(form, "question_submit");
		assertTrue(dialogSays("提交成功!"));
		// The feedback row is found by the submitting username.
		JSONObject kept = app.server.state.find("feedback", "username", "T1001");
		assertEquals("希望增加作业提醒", kept.getString("content"));
	}

	@Test
	public void aboutShowsVersionAndChecksForUpdates() throws Exception {
		Activity about = settings("about_us");
		assertTrue(about instanceof AboutUsActivity);
		// The screen shows the same version name that PomeloRequest.getAppVersionName reports.
		assertTrue(AppDriver.screenText(about).contains(PomeloRequest.getAppVersionName(about)));
		AppDriver.click(about, "update_soft_bt");
		assertTrue(dialogSays("您安装的软件目前是最新版本!"));
		// Raising the server version to "1.1" turns the next check into an update offer. The
		// package_path then points the download at apk/missing.apk.
		app.server.state.object("app").put("version", "1.1").put("package_path", "apk/missing.apk");
		AppDriver.click(about, "update_soft_bt");
		assertTrue(dialogSays("发现新版本,是否立即更新?"));
		// a download that fails tells the user so
		press(DialogInterface.BUTTON_POSITIVE);
		// String.valueOf keeps the check from failing on null before any toast has been shown.
		assertTrue(app.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("下载出错"), 5000));
	}

	@Test
	public void clearCacheEmptiesHistoryAndFolders() throws Exception {
		settings(null);
		// Stores one chat message between T1001 and S1001 so the clear has history to remove.
		MediaEntry e = new MediaEntry();
		e.setOwnerId("T1001");
		e.setUserId("S1001");
		e.setPayload("你好");
		e.setType(1);
		e.setTime("1000");
		new ChatMessageDao(ctx).saveMessage(e);
		File pic = new File(PomeloRequest.getBigImageDir(), "a.jpg");
		// mkdirs creates the image folder if it is absent, and the file is left empty.
		pic.getParentFile().mkdirs();
		new FileOutputStream(pic).close();
		AppDriver.click(main, "clear_all_info");
		assertTrue(dialogSays("确定清除相关缓存"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogSays("缓存清除成功！"));
		// The message saved above no longer counts once the cache is cleared.
		assertEquals(0, ChatMessageDao.countUnread("T1001"));
		assertFalse(pic.exists());
	}

	@Test
	public void shareOpensSmsWithTheServersText() throws Exception {
		settings(null);
		AppDriver.click(main, "share_the_software");
		String text = app.server.state.object("app").getString("share_text");
		Intent sms = null;
		// Polls up to 50 times at 100 ms, about 5 s. getNextStartedActivity consumes each intent,
		// so other started screens are skipped until the SMS one appears.
		for (int t = 0; t < 50 && sms == null; t++) {
			app.run(100);
			Intent next = shadowOf(ctx).getNextStartedActivity();
			if (next != null && "vnd.android-dir/mms-sms".equals(next.getType())) {
				sms = next;
			}
		}
		assertNotNull(sms);
		// The SMS body must equal the share text held by the server.
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	/** Signs out from the settings tab and signs in as the user on the sign-in screen that opens. */
	private AybAppMainActivity signOutAndIn(String user) {
		// main must be showing the settings tab, because the sign-out button lives there.
		AppDriver.click(main, "login_out_bt");
		assertTrue(dialogSays("确定退出系统吗?"));
		press(DialogInterface.BUTTON_POSITIVE);
		Activity login = app.follow(1000);
		assertTrue(login instanceof Login);
		// All test users share the password "123456".
		main = (AybAppMainActivity) app.signIn((Login) login, user, "123456");
		return main;
	}

	/** The labels of the children or classes that a tab lists in the field. */
	private static String labels(Object tab, String name) {
		// Labels are joined by spaces with the trailing space trimmed, so an empty list gives "".
		StringBuilder s = new StringBuilder();
		// Reads a non-public list field by name, and every item must be a LabeledItem.
		for (Object item : (java.util.List<?>) AppDriver.field(tab, name)) {
			s.append(((LabeledItem) item).label).append(' ');
		}
		return s.toString().trim();
	}

	private String welcome(Activity a) {
		return ((TextView) AppDriver.view(a, "main_welcome_info")).getText().toString();
	}

	@Test
	public void theNextUserAfterSignOutSeesTheirOwnChildrenOrClasses() {
		settings(null);
		AybAppMainActivity parent = signOutAndIn("P1002");
		assertTrue(app.until(() -> welcome(parent).contains("张华"), 5000));
		// Fragment 0 has its list at once. Fragments 1 and 2 fill later, so their lists are
		// polled.
		assertEquals("张华 添加孩子", labels(parent.fragments.get(0), "accountList"));
		assertTrue(app.until(() -> "张华 添加孩子".equals(labels(parent.fragments.get(1), "selectorItems")), 5000));
		AppDriver.click(parent, "address_list_layout");
		assertTrue(app.until(() -> "张华 添加孩子".equals(labels(parent.fragments.get(2), "menuItems")), 5000));
		GridView menu = (GridView) AppDriver.view(parent, "main_guid_view");
		// Menu entries 3 and then 1 each start a screen, and each screen must carry the child's
		// user_id S1002.
		for (int entry : new int[] { 3, 1 }) {
			menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
			assertEquals("S1002", shadowOf(ctx).getNextStartedActivity().getStringExtra("user_id"));
		}

		// Returns to the settings tab so that signOutAndIn can find the sign-out button.
		AppDriver.click(parent, "sys_settings_layout");
		app.run(300);
		AybAppMainActivity teacher = signOutAndIn("T1001");
		assertTrue(app.until(() -> welcome(teacher).contains("一年级一班"), 5000));
		assertEquals("一年级一班 添加班级", labels(teacher.fragments.get(0), "accountList"));
		DrawViewForTeacher bars = (DrawViewForTeacher) AppDriver.view(teacher, "am_card");
		// The new teacher's bar view gets counts, which shows that its data reloaded after the
		// user change.
		assertTrue(app.until(() -> AppDriver.field(bars, "counts") != null, 3000));
	}

	@Test
	public void signOutClosesScreensAndNextLaunchDoesNotSignIn() {
		settings(null);
		AppDriver.click(main, "login_out_bt");
		assertTrue(dialogSays("确定退出系统吗?"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// The local user record is marked signed out.
		assertEquals(0, LoginManager.findUserByName("T1001").getHasLogin());
		boolean stopped = false;
		// Scans every started service intent for the keep-alive STOP action.
		for (Intent i : shadowOf(ctx).getAllStartedServices()) {
			stopped |= "ayb.app.service.keepalive.STOP".equals(i.getAction());
		}
		assertTrue(stopped);
		assertTrue(app.follow(1000) instanceof Login);
		// not the first launch: the guide was passed before
		ctx.getSharedPreferences("user_data_info", 0).edit().putString("first_in_sys", "hasIn").commit();
		// Even with the guide already passed, launching again lands on the sign-in screen within 4
		// s, which shows that no automatic sign-in happened.
		app.launch(WelcomeActivity.class);
		assertTrue(app.follow(4000) instanceof Login);
	}
}
