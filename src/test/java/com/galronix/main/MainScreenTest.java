/*
 * Exercises the main screen after a teacher signs in: tab switching, the chat badge, startup calls
 * to the server, version updates, the back key, and the push service that keeps a connection,
 * stores pushed messages and raises notifications. There is no @Before: each test calls signIn or
 * starts the server itself, so it can first seed local data or server state, and @After stops the
 * server. Helpers stand in for Android: startPush builds the service from the START intent the app
 * sent, and inFront sets the foreground task. started finds the service intents the app sent, and
 * press runs the main looper after a dialog click.
 */
package com.galronix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.AyeduApplication;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.AppDirectories;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.WelcomeActivity;
import com.galronix.gui.activity.service.AybPushNotifyService;
import com.galronix.gui.activity.service.AybPushService;
import com.galronix.gui.activity.sys.SysSettingActivity;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.MediaEntry;
import com.netease.pomelo.PomeloClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Issue 4: the main screen, its push service and updates, from sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final AppDriver app = new AppDriver();
	/**
	 * The same Robolectric application the app uses, so DAOs and preferences built on it share the
	 * app's storage.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		app.stop();
	}

	private AybAppMainActivity signIn() {
		app.startServer();
		return (AybAppMainActivity) app.signIn("T1001", "123456");
	}

	/** Runs the push service the way Android does when the app asks for it (its START intent). */
	private ServiceController<AybPushService> startPush() {
		// The app must already have asked for the service, so the START intent is taken from what
		// it sent rather than built here.
		Intent start = started("ayb.app.service.keepalive.START");
		assertNotNull(start);
		// Uses start id 1; the STOP command later sent to the same controller uses 2.
		return Robolectric.buildService(AybPushService.class, start).create().startCommand(0, 1);
	}

	private static void inFront(boolean front) {
		// A single task topped by the main screen makes the app count as in front; an empty task
		// list counts as background.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.galronix.gui.activity", AybAppMainActivity.class.getName());
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(front ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	private static JSONObject msg(String id, String content) throws Exception {
		// The sender is always S1001 and the type 1; the time is the current clock.
		return new JSONObject().put("content", content).put("uid", "S1001").put("msg_id", id)
				.put("time", System.currentTimeMillis()).put("msg_type", 1);
	}

	/** The last service intent the app started with that action, or null. */
	private static Intent started(String action) {
		// Scans all started services and keeps the last match, so after several requests the
		// newest is returned.
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	private static String notificationText() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads notification 0 and joins its title and text with a colon; returns null when none
		// was posted, which the foreground test relies on.
		Notification n = shadowOf(nm).getNotification(0);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ":"
				+ n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** Taps a dialog button; the dialog hands the click to the main looper, which then runs it. */
	private static void press(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The update dialog while it shows (the tabs' loading dialogs come and go after it), or null. */
	private static AlertDialog updateDialog() {
		AlertDialog found = null;
		// Keeps the last shown dialog that is still showing and carries the update message, since
		// other dialogs may have been shown after it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog
					&& "发现新版本,是否立即更新?".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	@Test
	public void fourTabsSwitchByTabOrIcon() {
		AybAppMainActivity main = signIn();
		// Half a second lets the tabs build before their texts are read.
		app.run(500);
		String text = AppDriver.screenText(main);
		for (String tab : new String[] { "首页", "聊天", "通讯录", "设置" }) {
			assertTrue(text.contains(tab));
		}
		// ictab_text is the colour of the selected tab's label; both switches compare against it.
		int selected = main.getResources().getColor(R.color.ictab_text);
		AppDriver.click(main, "sys_settings_layout");
		app.run(500);
		assertTrue(main.currentFragment() instanceof SysSettingActivity);
		assertTrue(main.currentFragment().getView().isShown());
		assertTrue(AppDriver.screenText(main).contains("退出登录"));
		assertEquals(selected, ((TextView) AppDriver.view(main, "ictext04")).getCurrentTextColor());
		AppDriver.click(main, "img_address");
		app.run(500);
		// The address icon selects the fragment at index 1 and hides the settings fragment at
		// index 3.
		assertEquals(main.fragments.get(1), main.currentFragment());
		assertFalse(((Fragment) main.fragments.get(3)).getView().isShown());
		assertEquals(selected, ((TextView) AppDriver.view(main, "ictext02")).getCurrentTextColor());
	}

	@Test
	public void chatTabBadgeShowsUnreadCount() {
		ChatMessageDao dao = new ChatMessageDao(ctx);
		// Two incoming messages are saved before sign-in, so the badge reads 2 as soon as the main
		// screen opens.
		for (int i = 0; i < 2; i++) {
			MediaEntry e = new MediaEntry();
			e.setOwnerId("T1001");
			e.setUserId("S1001");
			e.setPayload("你好" + i);
			e.setType(1);
			e.setTime(String.valueOf(1000 + i));
			e.setDirection(1);
			dao.saveMessage(e);
		}
		AybAppMainActivity main = signIn();
		// The badge is the second child of the icon's parent layout.
		TextView badge = (TextView) ((ViewGroup) AppDriver.view(main, "img_address").getParent()).getChildAt(1);
		assertEquals("2", badge.getText().toString());
		assertTrue(badge.isShown());
		// A count of 150 shows as 99, and zero hides the badge.
		AybAppMainActivity.setBadgeCount(150);
		assertEquals("99", badge.getText().toString());
		AybAppMainActivity.setBadgeCount(0);
		assertFalse(badge.isShown());
	}

	@Test
	public void startupStoresFileServerAndHandlesTestCall() {
		AybAppMainActivity main = signIn();
		AyeduApplication a = (AyeduApplication) ctx;
		// The file server's base address is fetched at startup and kept both in the session and as
		// sys_url in user_data_info.
		assertTrue(app.until(() -> app.server.fileBase().equals(a.getServerUrl()), 5000));
		assertEquals(app.server.fileBase(), ctx.getSharedPreferences("user_data_info", 0).getString("sys_url", null));
		// The logged reply from the server to the test call proves the round trip; after that the
		// gate client must hold a socket and the screen stay open.
		assertTrue(app.until(() -> ShadowLog.getLogsForTag("AybAppMainActivity").stream()
				.anyMatch(l -> l.msg.contains("服务器已收到")), 5000));
		app.run(1000);
		assertNotNull(a.getGateClient().getSocket());
		assertFalse(main.isFinishing());
	}

	@Test
	public void newerVersionDownloadsAndOpensInstaller() throws Exception {
		// The download directory must exist before the package is saved.
		AppDirectories.createAppDirs();
		// Raising the server's app version to 1.1 makes the check after sign-in offer an update.
		app.startServer().state.object("app").put("version", "1.1");
		app.signIn("T1001", "123456");
		assertTrue(app.until(() -> updateDialog() != null, 5000));
		press(updateDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent install = null;
		// Polls up to 100 times at 100 ms for the installer intent; other activities may start
		// first, so only an ACTION_VIEW intent counts.
		for (int t = 0; t < 100 && install == null; t++) {
			app.run(100);
			Intent next = shadowOf(ctx).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install = next;
			}
		}
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package lands in the download directory with the server file's full length.
		assertEquals(new File(PomeloRequest.getDownloadDir()).getCanonicalPath(), apk.getParentFile().getCanonicalPath());
		String path = app.server.state.object("app").getString("package_path");
		assertEquals(app.server.readFile(path).length, apk.length());
		boolean progress = false;
		// Some progress dialog must have had its maximum set to the package size.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progress |= d instanceof ProgressDialog && ((ProgressDialog) d).getMax() == apk.length();
		}
		assertTrue(progress);
	}

	@Test
	public void noOfferWhenCurrentAndCancelClosesTheScreen() throws Exception {
		AybAppMainActivity main = signIn();
		// With the seeded version no offer appears; the version is then raised and the screen
		// opened again to check once more.
		app.run(2000);
		assertNull(updateDialog());
		app.server.state.object("app").put("version", "1.1");
		main = (AybAppMainActivity) app.launch(AybAppMainActivity.class);
		assertTrue(app.until(() -> updateDialog() != null, 5000));
		press(updateDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the offer closes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushServiceStoresAndNotifiesInBackgroundAndStops() throws Exception {
		signIn();
		ServiceController<AybPushService> push = startPush();
		// In the background, pushes become notifications rather than toasts.
		inFront(false);
		// The unread count is taken before pushing, so messages stored earlier do not matter.
		int before = ChatMessageDao.countUnread("T1001");
		app.server.push("T1001", "onUserMsg", msg("m901", "在吗"));
		// A user message and then a notice each replace notification 0, titled by their kind; the
		// notice is also counted as an unread notice.
		assertTrue(app.until(() -> "消息:在吗".equals(notificationText()), 5000));
		app.server.push("T1001", "onCardMsg", msg("m902", "明天放假"));
		assertTrue(app.until(() -> "通知:明天放假".equals(notificationText()), 5000));
		assertTrue(app.until(() -> ChatMessageDao.countUnreadNotice("T1001") == 1, 5000));
		assertTrue(ChatMessageDao.countUnread("T1001") >= before + 2);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification opens WelcomeActivity, so the app goes through its launcher.
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		// stopKeepAlive only sends the STOP intent; it is delivered to the running service by
		// hand, after which the server shows the user offline.
		AybPushService.stopKeepAlive(ctx);
		push.withIntent(started("ayb.app.service.keepalive.STOP")).startCommand(0, 2);
		assertTrue(app.until(() -> !app.server.isOnline("T1001"), 5000));
	}

	@Test
	public void signedInElsewhereSignsOutAndLostConnectionToo() throws Exception {
		AybAppMainActivity main = signIn();
		startPush();
		inFront(true);
		// A second client entering as T1001 with another client_id signs the user in elsewhere,
		// which the main screen must report.
		PomeloClient other = new PomeloClient("127.0.0.1", app.server.connectorPort());
		other.init();
		other.request("connector.entryHandler.enter", new JSONObject().put("username", "T1001")
				.put("client_id", "other-phone").put("client_param", ""), null);
		String tip = main.getString(R.string.notify_tick_tip);
		assertTrue(app.until(() -> AppDriver.dialogText().contains(tip), 5000));
		// The user is then signed out locally and the push service is sent STOP; the dialog's
		// negative button closes the screen.
		assertEquals(0, LoginManager.findUserByName("T1001").getHasLogin());
		assertNotNull(started("ayb.app.service.keepalive.STOP"));
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		other.disconnect();
	}

	@Test
	public void serverGoneWhenMainScreenOpensSignsOut() {
		signIn();
		// The server stops before the main screen opens again; the wait is 15 s because the
		// connection has to time out first.
		app.server.stop();
		app.run(500);
		app.launch(AybAppMainActivity.class);
		assertTrue(app.until(() -> AppDriver.dialogText().contains("连接服务器超时！"), 15000));
		assertEquals(0, LoginManager.findUserByName("T1001").getHasLogin());
	}

	@Test
	public void reconnectsByConnectivityAndAlarm() throws Exception {
		signIn();
		startPush();
		assertTrue(app.server.isOnline("T1001"));
		// A Wi-Fi disconnect broadcast makes the service drop its connection; the connect
		// broadcast that follows makes it enter again.
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", down));
		assertTrue(app.until(() -> !app.server.isOnline("T1001"), 5000));
		NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", up));
		// a new connection that enters with the stored user
		assertTrue(app.until(() -> app.server.isOnline("T1001"), 5000));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		// With the server gone, the service schedules a RECONNECT alarm of type RTC_WAKEUP more
		// than 100 s away.
		app.server.stop();
		assertTrue(app.until(() -> alarms.peekNextScheduledAlarm() != null, 5000));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 100 * 1000);
		assertEquals("ayb.app.service.keepalive.RECONNECT", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void receiversAndWatchdogStartThePushService() {
		signIn();
		// Cleared before each broadcast, so started finds only the intent caused by that
		// broadcast.
		shadowOf(ctx).clearStartedServices();
		// Boot completion starts the push service.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.run(200);
		assertNotNull(started("ayb.app.service.keepalive.START"));

		shadowOf(ctx).clearStartedServices();
		// This broadcast starts the notify service.
		ctx.sendBroadcast(new Intent("ayb.app.notify.service.bstart"));
		app.run(200);
		assertNotNull(started("ayb.app.notify.service.START"));

		shadowOf(ctx).clearStartedServices();
		// The watchdog service answers the minute tick by starting the push service.
		ServiceController<AybPushNotifyService> watchdog = Robolectric.buildService(AybPushNotifyService.class).create();
		ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.run(200);
		assertNotNull(started("ayb.app.service.keepalive.START"));
		watchdog.destroy();
	}

	@Test
	public void noticeInFrontShowsOnMainScreen() throws Exception {
		signIn();
		startPush();
		// In front, a notice shows as a toast and no notification is posted.
		inFront(true);
		app.server.push("T1001", "onCardMsg", msg("m903", "下午三点开家长会"));
		assertTrue(app.until(() -> "下午三点开家长会".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(notificationText());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		AybAppMainActivity main = signIn();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Reset so each assert reads only the toast of the press just made.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2.5 s the first press has expired, so the next press only shows the toast again; a
		// press right after that leaves.
		app.run(2500);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
