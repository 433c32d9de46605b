/*
 * Checks signing in by hand on the sign-in screen and automatically when the app starts again, and
 * what is stored afterwards. The stored state covers the session in AyeduApplication, preferences
 * read through ChartHelper, the saved user in LoginManager and contact rows read through
 * ContactDao. Each test signs in with a seeded account, then either inspects storage or goes
 * through relaunch, which starts again from WelcomeActivity.
 */
package com.galronix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galronix.AppDriver;
import com.galronix.AyeduApplication;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.WelcomeActivity;
import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.gui.activity.login.Login;
import com.galronix.stubs.server.Route;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3: signing in by hand and at launch, and what is fetched and stored after it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final AppDriver app = new AppDriver();
	private AyeduApplication ayedu;

	@Before
	public void setUp() {
		app.startServer();
		ayedu = (AyeduApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Job 1: the session, the saved settings and the user row are filled; the main screen opens. */
	@Test
	public void teacherSignsIn() {
		// The user name is typed lower-case; the session is expected to hold it upper-case.
		Activity next = app.signIn("t1001", "123456");
		assertEquals(AybAppMainActivity.class, next.getClass());
		assertEquals("T1001", ayedu.getUserName());
		assertEquals(1, ayedu.getUserRole());
		assertEquals("C01", ayedu.getClassId());
		ChartHelper prefs = new ChartHelper(ayedu);
		assertEquals("T1001", prefs.getUserDataString("user_id"));
		assertEquals("1", prefs.getUserDataString("user_role"));
		assertEquals("127.0.0.1", prefs.getUserDataString("c_host"));
		// The stored port is the one the running server's connector listens on.
		assertEquals(String.valueOf(app.server.connectorPort()), prefs.getUserDataString("c_port"));
		assertEquals(1, LoginManager.findUserByName("T1001").getHasLogin());
		// the password is kept in the form sent to the server, not as typed
		assertEquals(Route.md5("123456"), LoginManager.findUserByName("T1001").getPassword());
		// Sign-in also leaves the user online on the server.
		assertTrue(app.server.isOnline("T1001"));
	}

	/** Job 2: the server's message, the screen's own check, and no server. */
	@Test
	public void refusedSignIns() {
		// Three refusals in order: a wrong password answered by the server, an empty password
		// caught by the screen, then no server at all.
		typeAndSignIn("T1001", "654321");
		assertTrue(app.until(() -> AppDriver.dialogText().contains("密码错误"), 5000));
		typeAndSignIn("T1001", "");
		// Read without waiting, since the screen makes this check before any request.
		assertTrue(AppDriver.dialogText().contains("请输入正确的用户名和密码!"));
		// Stopping the server here makes the last attempt end in the connection timeout message.
		app.stop();
		typeAndSignIn("T1001", "123456");
		assertTrue(app.until(() -> AppDriver.dialogText().contains("连接服务器超时！"), 5000));
	}

	/** Job 3: a student's class book is stored under the student's class; the own row fills the session. */
	@Test
	public void studentsClassBookIsStored() {
		app.signIn("S1001", "123456");
		// stored returns sorted ids, so the expected list is written in sorted order.
		assertEquals(ids("S1001", "S1002"), stored("0", "C01"));
		assertTrue(app.until(() -> "一班".equals(ayedu.getOwnClassName()), 5000));
	}

	/** Job 3: a parent's children are fetched, and the first child's class book stored. */
	@Test
	public void parentsChildsClassBookIsStored() {
		app.signIn("P1001", "123456");
		assertEquals(ids("P1001", "P1002"), stored("2", "C01"));
		// For a parent the current member id is the first child's class, C01 with the seeded data.
		assertEquals("C01", ayedu.getCurrentMemberId());
	}

	/** Job 3: a teacher's classes are fetched, and the first class's book stored. */
	@Test
	public void teachersClassBookIsStored() {
		app.signIn("T1001", "123456");
		assertEquals(ids("T1001"), stored("1", "C01"));
	}

	/** Job 4: a saved user who did not sign out is signed in at launch. */
	@Test
	public void savedUserSignsInAtLaunch() {
		app.signIn("T1001", "123456");
		Activity next = relaunch();
		assertEquals(AybAppMainActivity.class, next.getClass());
		assertEquals("T1001", ayedu.getUserName());
		assertEquals(1, LoginManager.findUserByName("T1001").getHasLogin());
	}

	/** Job 4: a saved password the server now rejects: the dialog's OK opens the sign-in screen. */
	@Test
	public void rejectedSavedPasswordLeadsToSignIn() throws Exception {
		app.signIn("T1001", "123456");
		// Changing the password on the server after the first sign-in makes the saved md5 stale,
		// so the sign-in at launch is refused.
		app.server.state.setPassword(app.server.state.user("T1001"), Route.md5("654321"));
		// relaunch yields null: the launch stops at the refusal dialog instead of opening another
		// screen.
		assertEquals(null, relaunch());
		assertTrue(AppDriver.dialogText().contains("登陆密码不正确,请重新登陆!"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Login.class, app.follow(1000).getClass());
		assertEquals(0, LoginManager.findUserByName("T1001").getHasLogin());
	}

	/** Job 4: a user who signed out goes to the sign-in screen. */
	@Test
	public void signedOutUserGoesToSignIn() {
		app.signIn("T1001", "123456");
		// logout clears the has-login flag, so the next launch goes to the sign-in screen.
		new LoginManager(ayedu).logout(ayedu);
		assertEquals(Login.class, relaunch().getClass());
	}

	private void typeAndSignIn(String username, String password) {
		Login login = (Login) app.launch(Login.class);
		// Lets the sign-in screen settle for 300 ms before typing.
		app.run(300);
		AppDriver.type(login, "login_user_edit", username);
		AppDriver.type(login, "login_passwd_edit", password);
		// doLogin is called directly with a null view, in place of the button.
		login.doLogin(null);
	}

	/** Opens the app again from its launcher screen (the guide was seen; a new start has no link yet). */
	private Activity relaunch() {
		new ChartHelper(ayedu).saveUserData(Collections.singletonMap("first_in_sys", "1"));
		ayedu.setChatClient(null);
		app.launch(WelcomeActivity.class);
		// follow waits up to 6 s because the launcher signs in before moving on.
		return app.follow(6000);
	}

	/** The user ids stored for a user type and class, as the address book reads them. */
	private List<String> stored(String userType, String classId) {
		ContactDao dao = new ContactDao(ayedu);
		// The wait's result is not asserted; if the query still returns null, the loop below fails
		// instead.
		app.until(() -> dao.queryContactsByClass(userType, classId) != null, 5000);
		List<String> out = new java.util.ArrayList<>();
		for (Object item : dao.queryContactsByClass(userType, classId)) {
			out.add(((com.galronix.model.entity.ResourceItem) item).getUserId());
		}
		// Sorted so the comparison does not depend on storage order.
		Collections.sort(out);
		return out;
	}

	private static List<String> ids(String... ids) {
		return java.util.Arrays.asList(ids);
	}
}
