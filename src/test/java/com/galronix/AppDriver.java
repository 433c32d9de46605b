/*
 * Drives the app under Robolectric for end-to-end tests. A test creates one driver and calls
 * startServer, then opens screens with launch, open or signIn; every controller built along the
 * way is kept in opened. Time passes only through run, follow and until. Each of them steps the
 * main looper's clock in 50 ms slices and sleeps the same real time between slices, so the app's
 * own background threads get time to reply. screenText and dialogText read what a user would see
 * by walking the visible view tree.
 */
package com.galronix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galronix.chat.db.ChatMessageDao;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.service.ChatHisMsgService;
import com.galronix.login.LoginManager;
import com.galronix.stubs.server.SchoolServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as Android would: starts the activities that the app's own code
 * asks for, lets its timers and background threads run, and reads what the screens show.
 */
public final class AppDriver {
	/**
	 * Every activity controller set up by this driver, in the order opened; nothing is removed, so
	 * earlier screens stay referenced.
	 */
	public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	/**
	 * Null until startServer runs; stop checks for that.
	 */
	public SchoolServer server;

	/**
	 * Each test gets a new application, as a new process of the app would, but the JVM keeps static
	 * fields: the stores the app caches statically are cleared so they open on the new one.
	 */
	public AppDriver() {
		clear(LoginManager.class, "databaseHelper", "sessionStore");
		clear(ChatMessageDao.class, "dbHelper");
	}

	/**
	 * Sets each named static field to null by reflection. A name that does not exist, or a static
	 * final field, throws IllegalStateException, so a renamed field fails the test at once.
	 */
	private static void clear(Class<?> type, String... names) {
		try {
			for (String name : names) {
				java.lang.reflect.Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the server stand-in on free loopback ports and points the app at it. */
	public SchoolServer startServer() {
		try {
			// An IOException while starting, such as an unreadable stub file, becomes an unchecked
			// failure of the test.
			server = SchoolServer.start("stubs/school.json", 0, 0, 0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		server.applySystemProperties();
		// what Android does when a screen binds the chat service: create it and hand over its binder
		ChatHisMsgService chat = Robolectric.buildService(ChatHisMsgService.class).create().get();
		// Every bindService call for ChatHisMsgService in this test now receives the binder of
		// this one created instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ChatHisMsgService.class), chat.onBind(null));
		return server;
	}

	public void stop() {
		// A driver whose server was never started has nothing to stop.
		if (server != null) {
			server.stop();
		}
	}

	public Activity launch(Class<? extends Activity> type) {
		return open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public Activity open(Intent intent) {
		ComponentName component = intent.getComponent();
		// An implicit intent has no component, so it is resolved through the package manager as
		// Android would. If nothing matches, resolveActivity gives null and the next line throws
		// NullPointerException.
		if (component == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			// asSubclass throws ClassCastException when the named class is not an Activity.
			Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start, postCreate, resume and visible, so
			// the returned screen is already laid out.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			opened.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run for a while (its clock, its main looper and real time for its threads). */
	public void run(long millis) {
		// Example: run(120) steps at t = 0, 50 and 100, so both clocks advance 150 ms, rounded up
		// to a multiple of 50. The final idle then runs whatever is already due.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(50);
		}
		// Runs tasks that the last slice's callbacks posted for the current time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until it starts another activity, opens that one and returns it (null if none). */
	public Activity follow(long maxMillis) {
		// The <= lets maxMillis 0 still check once; follow(10000) makes 201 checks, about 10 s on
		// both clocks.
		for (long t = 0; t <= maxMillis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Taking the intent consumes it, so a later call will not return the same start again.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return open(next);
			}
			sleep(50);
		}
		return null;
	}

	/** Runs until the condition holds, at most maxMillis. */
	public boolean until(java.util.function.BooleanSupplier condition, long maxMillis) {
		for (long t = 0; t <= maxMillis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked after each slice and never before the first one, so even a
			// condition that already holds costs 50 ms.
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	/**
	 * Signs in on the sign-in screen as a user does (user name, password, the sign-in button) and
	 * returns the screen the app opens next (null if none opens in 10 s).
	 */
	public Activity signIn(String username, String password) {
		return signIn((Login) launch(Login.class), username, password);
	}

	/** The same on a sign-in screen that the app has opened. */
	public Activity signIn(Login login, String username, String password) {
		// Fills the fields by their resource-id names, then calls doLogin directly with a null
		// view instead of clicking the button.
		type(login, "login_user_edit", username);
		type(login, "login_passwd_edit", password);
		login.doLogin(null);
		// follow consumes the next started intent, so the screen that the sign-in starts is opened
		// and returned.
		return follow(10000);
	}

	/** A field that a screen keeps (its own state, not shown as text). */
	public static Object field(Object o, String name) {
		try {
			// Looks only at fields declared by the object's own class, not inherited ones; an
			// unknown name throws IllegalStateException.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static View view(Activity activity, String idName) {
		// An unknown id name gives 0, which matches no view, so callers such as click then fail
		// with a NullPointerException.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return activity.findViewById(id);
	}

	public static void type(Activity activity, String idName, String text) {
		((TextView) view(activity, idName)).setText(text);
	}

	public static void click(Activity activity, String idName) {
		view(activity, idName).performClick();
	}

	/** The text a user sees on the screen: every shown TextView, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		// Starting from the decor view includes title bars and other views outside the content
		// area.
		collect(activity.getWindow().getDecorView(), text);
		return text.toString().trim();
	}

	/** The text of the dialog shown last, or "" when none is showing. */
	public static String dialogText() {
		// Only the latest dialog is read; an older dialog still showing beneath it is ignored.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString().trim();
	}

	private static void collect(View view, StringBuilder text) {
		// isShown also checks every ancestor, so a visible view inside a hidden group is skipped,
		// and returning here skips its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence s = ((TextView) view).getText();
			// Empty texts add nothing, so blank labels leave no empty lines; each non-empty text
			// gets a newline, and callers trim the last one.
			if (s != null && s.length() > 0) {
				text.append(s).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the calling loop itself
			// keeps going.
			Thread.currentThread().interrupt();
		}
	}
}
