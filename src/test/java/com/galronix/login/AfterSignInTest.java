/*
 * Drives the screens that follow sign-in through AppDriver against a server started fresh for each
 * test: joining a class, adding a child, binding a phone, and the sign-in screen's two links. Each
 * test signs in with a seeded account, types into and clicks views found by their resource names,
 * then polls with app.until or app.follow until the app's asynchronous work lands. It then checks
 * both the app's side (AyeduApplication's bind list, ContactDao rows, LoginManager's saved user)
 * and the rows the server recorded in app.server.state. The join helper keeps the grade-then-class
 * order the class screen needs.
 */
package com.galronix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.galronix.AppDriver;
import com.galronix.AyeduApplication;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.login.ChildAddActivity;
import com.galronix.gui.activity.login.ClassAddActivity;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.login.MobilePhoneBindActivity;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.ResourceItem;
import com.galronix.stubs.server.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5, jobs 4-7: adding a class or a child, binding a phone, the web links. */
@RunWith(RobolectricTestRunner.class)
public class AfterSignInTest {
	/**
	 * JUnit builds a new instance for every test, so each test gets its own driver and nothing
	 * carries over between tests.
	 */
	private final AppDriver app = new AppDriver();
	private AyeduApplication ayedu;

	@Before
	public void setUp() {
		// The server must be running before any sign-in; tearDown stops it so its connections do
		// not outlive the test.
		app.startServer();
		// The Robolectric application is the app's own AyeduApplication, whose session the tests
		// read after each step.
		ayedu = (AyeduApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Job 4, from sign-in (reg 1): grades, classes, joining one; back signs out to the sign-in screen. */
	@Test
	public void teacherAddsClassAfterSignIn() throws Exception {
		// Setting reg to 1 on the server's user row before signing in makes sign-in land on
		// ClassAddActivity instead of the main screen, as the next assert checks.
		app.server.state.user("T1001").put("reg", 1);
		Activity add = app.signIn("T1001", "123456");
		assertEquals(ClassAddActivity.class, add.getClass());
		// Grade 1 and class 2 are spinner positions, not ids; afterwards the server's
		// teacher_class table must hold exactly one row pairing T1001 with C02.
		join(add, 1, 2);
		assertTrue(app.server.state.filter("teacher_class", r -> State.same(r, "teacher", "T1001")
				&& State.same(r, "class_id", "C02")).size() == 1);
		// Back from this entry signs the user out: the sign-in screen follows and the saved user's
		// has-login flag drops to 0.
		AppDriver.click(add, "back_bt_bar");
		assertEquals(Login.class, app.follow(1000).getClass());
		assertEquals(0, LoginManager.findUserByName("T1001").getHasLogin());
	}

	/** Job 4, from the "add class" entry: the joined class joins the teacher's list; back opens the main screen. */
	@Test
	public void teacherAddsClassFromMainScreen() throws Exception {
		app.signIn("T1001", "123456");
		// With the home_add_class extra the screen is entered from the main screen, and back
		// returns to AybAppMainActivity instead of signing out as in the test above.
		Intent intent = new Intent(ayedu, ClassAddActivity.class).putExtra("home_add_class", "home_add_class");
		Activity add = app.open(intent);
		join(add, 2, 1);
		// The joined class is appended at the end of the bind list, so the last item is checked;
		// grade position 2, class position 1 gives C03.
		LabeledItem last = ayedu.getBindList().get(ayedu.getBindList().size() - 1);
		assertEquals("C03", last.classId);
		assertEquals("二年级一班", last.label);
		AppDriver.click(add, "back_bt_bar");
		assertEquals(AybAppMainActivity.class, app.follow(1000).getClass());
	}

	/** Job 5: name and ID card checked, then bound; failures show the server's message. */
	@Test
	public void parentAddsChild() throws Exception {
		app.signIn("P1001", "123456");
		Activity add = app.open(new Intent(ayedu, ChildAddActivity.class));
		AppDriver.type(add, "add_child_name", "陈小明");
		AppDriver.type(add, "add_child_card_id", "11010120100303123X");
		AppDriver.click(add, "registed_validate_bt");
		// A name that does not match the ID card is refused with the server's message, and the
		// screen stays open for a retry.
		assertTrue(app.until(() -> AppDriver.dialogText().contains("学生姓名与身份证号不符"), 5000));
		// Only the name is retyped; the card field keeps its text from the first attempt.
		AppDriver.type(add, "add_child_name", "陈小雨");
		AppDriver.click(add, "registed_validate_bt");
		assertTrue(app.until(() -> AppDriver.dialogText().contains("添加孩子成功!"), 5000));
		// On success the child is appended to the bind list, with the student id as both its
		// username and its childId.
		LabeledItem last = ayedu.getBindList().get(ayedu.getBindList().size() - 1);
		assertEquals("S1003", last.username);
		assertEquals("S1003", last.childId); // the id that the menu and the score query send
		assertEquals("陈小雨", last.label);
		assertEquals(1, app.server.state.filter("parent_child", r -> State.same(r, "parent", "P1001")
				&& State.same(r, "child", "S1003")).size());
	}

	/** Job 6: a code, then binding; the phone is stored in the own contact row and the main screen opens. */
	@Test
	public void studentBindsPhoneAfterSignIn() throws Exception {
		Activity bind = app.signIn("S1003", "123456");
		// Signing in as this student opens the phone-binding screen first rather than the main
		// screen.
		assertEquals(MobilePhoneBindActivity.class, bind.getClass());
		ContactDao dao = new ContactDao(ayedu);
		// The student's own contact row is stored asynchronously after sign-in; waiting for it
		// keeps the final read from racing that store.
		assertTrue(app.until(() -> dao.queryContactByUserId("S1003") != null, 5000));
		AppDriver.type(bind, "bind_uer_phone", "13700000003");
		AppDriver.click(bind, "get_bind_validate_code");
		// Requesting a code adds a row for this phone to the server's captchas table, from which
		// the code is then read.
		assertTrue(app.until(() -> !app.server.state.filter("captchas", "phone", "13700000003").isEmpty(), 5000));
		JSONObject sms = app.server.state.filter("captchas", "phone", "13700000003").get(0);
		AppDriver.type(bind, "bind_validate_code", sms.getString("code"));
		AppDriver.click(bind, "bind_ok_bt");
		// Binding stores the phone both in the local contact row and in the server's user row, as
		// the last two asserts check.
		assertEquals(AybAppMainActivity.class, app.follow(5000).getClass());
		assertEquals("13700000003", ((ResourceItem) dao.queryContactByUserId("S1003").get(0)).getUserPhone());
		assertEquals("13700000003", app.server.state.user("S1003").getString("phone"));
	}

	/** Job 6: "skip" opens the main screen. */
	@Test
	public void studentSkipsPhoneBinding() {
		Activity bind = app.signIn("S1003", "123456");
		AppDriver.click(bind, "title_next_bt");
		assertEquals(AybAppMainActivity.class, app.follow(1000).getClass());
	}

	/** Job 7: the two web links open the browser on their addresses. */
	@Test
	public void webLinksOpenTheBrowser() {
		Activity login = app.launch(Login.class);
		AppDriver.click(login, "linka");
		// getNextStartedActivity removes the intent it returns, so each click's intent is read
		// right after that click, a before b.
		Intent a = shadowOf(ayedu).getNextStartedActivity();
		AppDriver.click(login, "linkb");
		Intent b = shadowOf(ayedu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, a.getAction());
		assertEquals("http://school.example/phone/index.html", a.getDataString());
		assertEquals("http://school.example/phone/local/index.jsp", b.getDataString());
	}

	/** Picks a grade (its classes load), then a class, and joins it; the success dialog shows. */
	private void join(Activity add, int grade, int clazz) {
		// Positions are used, not ids.
		Spinner grades = (Spinner) AppDriver.view(add, "grade_list");
		Spinner classes = (Spinner) AppDriver.view(add, "class_list");
		// The grade spinner holds 3 entries once loaded; choosing a grade loads its classes, so
		// the class count is polled above 1 before a class is chosen.
		assertTrue(app.until(() -> grades.getCount() == 3, 5000));
		assertTrue(AppDriver.screenText(add).contains("阳光实验小学"));
		grades.setSelection(grade);
		assertTrue(app.until(() -> classes.getCount() > 1, 5000));
		classes.setSelection(clazz);
		((ClassAddActivity) add).add_class(null);
		// add_class is called directly with a null view instead of clicking; the join is only
		// known to have succeeded once the dialog text appears.
		assertTrue(app.until(() -> AppDriver.dialogText().contains("加入成功"), 5000));
	}
}
