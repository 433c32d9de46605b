/*
 * Robolectric tests of the app's first screens, driven through AppDriver against a server started
 * before each test and stopped after it. They follow the splash to the guide pages and then to
 * sign-in on a first launch, and check the flag that first launch stores in the user_data_info
 * preferences. With that flag already set, the splash goes straight to sign-in. A last test covers
 * the title back button and the loading dialog that BaseActivity screens share, using Login as the
 * example.
 */
package com.galronix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galronix.AppDriver;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.ViewPagerGuideActivity;
import com.galronix.gui.activity.WelcomeActivity;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.login.PasswordFindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The app's start: splash, guide, sign-in screen, and what every BaseActivity screen does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void start() {
		app.startServer();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void firstLaunchShowsGuideThenSignIn() {
		Activity splash = app.launch(WelcomeActivity.class);
		// Launching the splash has already created the voice directory.
		assertTrue(new File(PomeloRequest.getVoiceDir()).isDirectory());
		Activity guide = app.follow(4000);
		assertTrue(guide instanceof ViewPagerGuideActivity);
		// The splash finishes itself when it hands over to the guide, so back does not return to
		// it.
		assertTrue(splash.isFinishing());
		ViewPager pages = (ViewPager) AppDriver.view(guide, "guidePages");
		assertEquals(0, pages.getCurrentItem());
		AppDriver.click(guide, "continue_bt");
		// The continue button moves the pager from page 0 to page 1, where the begin button shows.
		assertEquals(1, pages.getCurrentItem());
		View begin = AppDriver.view(guide, "beginUseBt");
		assertTrue(begin.isShown());
		begin.performClick();
		Activity login = app.follow(1000);
		assertTrue(login instanceof Login);
		assertNotNull(AppDriver.view(login, "login_user_edit"));
		assertNotNull(AppDriver.view(login, "login_passwd_edit"));
		// Getting through the guide records "hasIn" under first_in_sys; the next test sets the
		// same value beforehand to skip the guide.
		assertEquals("hasIn", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_data_info", Context.MODE_PRIVATE).getString("first_in_sys", null));
	}

	@Test
	public void laterLaunchWithoutSavedUserOpensSignInByItsAction() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_data_info", Context.MODE_PRIVATE)
				.edit().putString("first_in_sys", "hasIn").commit();
		app.launch(WelcomeActivity.class);
		assertTrue(app.follow(4000) instanceof Login);
	}

	@Test
	public void titleBackButtonClosesScreenAndLoadingDialogShowsAndHides() {
		Activity login = app.launch(Login.class);
		((Login) login).doFindPassword(null);
		Activity screen = app.follow(500);
		assertTrue(screen instanceof PasswordFindActivity);
		View back = AppDriver.view(screen, "title_back_bt_all");
		// Screens name their back button in one of two ways; the second id is tried only when the
		// first is missing.
		if (back == null) {
			back = AppDriver.view(screen, "back_bt_bar");
		}
		back.performClick();
		assertTrue(screen.isFinishing());
		((Login) login).showLoading();
		// showLoading and hideLoading work on a single dialog, so the latest dialog is the one
		// they show and then hide.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((Login) login).hideLoading();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
