package com.galronix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.data.ContactDao;
import com.galronix.db.DatabaseHelper;
import com.galronix.gui.activity.chat.ChatMsgActivity;
import com.galronix.gui.activity.chat.ChatNotifyPage;
import com.galronix.gui.activity.chat.PersonalInfoActivity;
import com.galronix.gui.activity.service.AybPushNotifyService;
import com.galronix.stubs.server.SchoolServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the chat tab's jobs, between the signed-in app user and a second user (Peer). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private final AppDriver d = new AppDriver();
	/**
	 * The same server object the driver holds, kept here for shorter calls.
	 */
	private SchoolServer server;

	@Before
	public void start() {
		server = d.startServer();
		// External storage is marked mounted before the app directories are created, because the
		// picture and voice tests write files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// what the launcher screen does before sign-in
		com.galronix.common.util.AppDirectories.createAppDirs();
	}

	@After
	public void stop() {
		d.stop();
	}

	// ---- jobs

	@Test
	public void listShowsNoticeGroupAndPrivateRowsWithUnreadCounts() throws Exception {
		Activity main = chatTab("S1001");
		// The peer sends after the chat tab is open, so the row arrives while the list is showing.
		new Peer(server, "S1002").send("S1001", "早上好");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("早上好"), 5000));
		String screen = rows(main, "hischat_listview");
		assertTrue(screen, screen.contains("通知") && screen.contains("班级群"));
		// The group row is listed above the private conversation.
		assertTrue(screen.indexOf("班级群") < screen.indexOf("早上好"));
		View head = rowView(main, "早上好").findViewById(id(main, "head"));
		// badgeText reads the first visible TextView beside the given view, so both the row's
		// avatar and the tab icon must show an unread count of 1.
		assertEquals("1", badgeText(head));
		assertEquals("1", badgeText(AppDriver.view(main, "img_address")));
	}

	@Test
	public void teacherPicksClassAndGetsOfflineMessagesOnceThenAddsClass() throws Exception {
		// Sent before the teacher signs in, so the message waits on the server as an offline
		// message.
		new Peer(server, "P1001").send("T1001", "老师您好");
		Activity main = chatTab("T1001");
		// A teacher's list has no notice row.
		assertFalse(rows(main, "hischat_listview").contains("通知"));
		Peer student = new Peer(server, "S1001");
		student.sendGroup("C01", 1, "0,1", "作业写完了");
		// The group message is stored once before any class is picked. The later count of 1 then
		// shows that picking the class does not store it again.
		assertTrue(d.until(() -> count("send_content = '作业写完了'") == 1, 5000));
		clickChatPicker(main);
		ListView menu = popupList();
		// Item 0 picks the first class; the list must then show three group rows and the offline
		// private message.
		menu.performItemClick(menu, 0, 0);
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("老师您好"), 8000));
		String screen = rows(main, "hischat_listview");
		assertTrue(screen, screen.contains("教师群") && screen.contains("学生群") && screen.contains("家长群"));
		// An extra second lets any duplicate delivery arrive before the counts are taken.
		d.run(1000);
		assertEquals(1, count("send_content = '作业写完了'"));
		assertEquals(1, count("send_content = '老师您好'"));
		clickChatPicker(main);
		// The last picker item starts the class-adding screen with the home_add_class extra.
		menu.performItemClick(menu, menu.getCount() - 1, menu.getCount() - 1);
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(add.getComponent().getClassName().endsWith("ClassAddActivity"));
		assertEquals("home_add_class", add.getStringExtra("home_add_class"));
	}

	@Test
	public void studentGetsThePrivateMessagesSentWhileAwayOnce() throws Exception {
		// Both messages are sent while S1002 is signed out.
		new Peer(server, "S1001").send("S1002", "明天见");
		new Peer(server, "T1001").send("S1002", "记得交作业");
		Activity main = chatTab("S1002");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("明天见")
				&& rows(main, "hischat_listview").contains("记得交作业"), 8000));
		assertTrue(rows(openRow(main, "记得交作业"), "chat_listview").contains("记得交作业"));
		// The server must mark every message to S1002 as delivered, so that a second sign-in
		// fetches nothing again.
		for (JSONObject m : server.state.filter("messages", "to", "S1002")) {
			assertTrue(m.optBoolean("delivered"));
		}
		// Signing in again and then waiting checks that each message is still stored only once.
		chatTab("S1002");
		d.run(1000);
		assertEquals(1, count("send_content = '明天见'"));
		assertEquals(1, count("send_content = '记得交作业'"));
	}

	@Test
	public void openingChatsShowsLatestMarksReadAndPullDownLoadsOlder() throws Exception {
		Activity main = chatTab("S1001");
		Peer peer = new Peer(server, "S1002");
		for (int i = 1; i <= 12; i++) {
			// The messages are 'A' + 1 to 'A' + 12, that is B through M, sent 5 ms apart.
			peer.send("S1001", "消息" + (char) ('A' + i));
			Thread.sleep(5);
		}
		peer.sendGroup("C01", 1, "0,1", "班级通知一下");
		assertTrue(d.until(() -> count("user_id = 'S1002' and is_group_msg = 0") == 12 && rows(main, "hischat_listview").contains("班级通知一下"), 5000));
		Activity chat = openRow(main, "消息");
		String shown = rows(chat, "chat_listview");
		// The chat opens on the latest ten, D to M, which leaves B and C for the pull-down, and
		// opening it sets all twelve rows to read.
		assertTrue(shown, shown.contains("消息M") && shown.contains("消息D") && !shown.contains("消息C"));
		assertEquals(0, count("user_id = 'S1002' and is_group_msg = 0 and haveread = 0"));
		// The pull-down must load the older messages; the test waits until B shows.
		pullDown(AppDriver.view(chat, "caht_pull_refresh_view"));
		assertTrue(d.until(() -> rows(chat, "chat_listview").contains("消息B"), 3000));
		AppDriver.click(chat, "chat_btn_back");
		d.run(300);
		Activity group = openRow(main, "班级通知一下");
		assertTrue(rows(group, "chat_listview").contains("班级通知一下"));
		// Opening the group chat also clears the unread group rows.
		assertEquals(0, count("is_group_msg = 1 and haveread = 0"));
	}

	@Test
	public void textWithEmojiGoesBothWaysPrivatelyAndInTheGroupAndFailureIsTold() throws Exception {
		Activity main = chatTab("S1001");
		Peer peer = new Peer(server, "S1002");
		peer.send("S1001", "在吗");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("在吗"), 5000));
		ChatMsgActivity chat = (ChatMsgActivity) openRow(main, "在吗");
		AppDriver.type(chat, "et_sendmessage", "你好");
		// The emoji panel opens on a grid page; picking item 1 adds a code to the input, so the
		// peer receives the typed text followed by f001.
		AppDriver.click(chat, "chat_biaoqing_bt");
		d.run(200);
		GridView faces = (GridView) ((ViewGroup) AppDriver.view(chat, "viewpager")).getChildAt(0);
		faces.performItemClick(faces, 1, 1);
		AppDriver.click(chat, "chat_sent_bt");
		assertTrue(rows(chat, "chat_listview").contains("你好"));
		assertEquals("你好f001", pushed(peer, "onUserMsg").getString("content"));
		// The outgoing message is stored exactly once, with send_type 0.
		assertTrue(d.until(() -> count("send_content = '你好f001' and send_type = 0") == 1, 3000));
		peer.send("S1001", "收到了");
		assertTrue(d.until(() -> rows(chat, "chat_listview").contains("收到了"), 5000));
		AppDriver.click(chat, "chat_btn_back");
		d.run(300);

		ChatMsgActivity group = (ChatMsgActivity) openRow(main, "班级群");
		AppDriver.type(group, "et_sendmessage", "大家好");
		AppDriver.click(group, "chat_sent_bt");
		// A group message reaches the peer on onQunMsg, carrying class id C01.
		JSONObject qun = pushed(peer, "onQunMsg");
		assertEquals("大家好", qun.getString("content"));
		assertEquals("C01", qun.getString("class_id"));
		peer.sendGroup("C01", 1, "0,1", "欢迎");
		assertTrue(d.until(() -> rows(group, "chat_listview").contains("欢迎"), 5000));

		// With the class removed on the server, the next group send fails and the app must show
		// its failure toast.
		server.state.remove("classes", "id", "C01");
		AppDriver.type(group, "et_sendmessage", "还在吗");
		AppDriver.click(group, "chat_sent_bt");
		assertTrue(d.until(() -> "发送消息失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void voiceIsSentAfterTwoSecondsTooShortIsHintedAndDeleteAreaCancels() throws Exception {
		Activity main = chatTab("S1001");
		Peer peer = new Peer(server, "S1002");
		peer.send("S1001", "说句话");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("说句话"), 5000));
		ChatMsgActivity chat = (ChatMsgActivity) openRow(main, "说句话");
		AppDriver.click(chat, "key_voice_bt");
		d.run(100);
		View talk = AppDriver.view(chat, "btn_push_to_talk");

		// An 800 ms press is under the minimum, so releasing shows the too-short hint on screen.
		touch(chat, talk, MotionEvent.ACTION_DOWN, 0);
		d.run(800);
		touch(chat, talk, MotionEvent.ACTION_UP, 0);
		assertTrue(AppDriver.screenText(chat).contains("录音时间太短"));
		d.run(500);

		touch(chat, talk, MotionEvent.ACTION_DOWN, 0);
		// 2300 ms is past the two-second minimum.
		d.run(2300);
		byte[] sound = "#!AMR\nvoice-bytes".getBytes("UTF-8");
		// No recorder output exists under test, so the test writes the bytes at the screen's
		// recording path before releasing. The peer then gets msg_type 3, and the uploaded file
		// holds exactly those bytes.
		write(recordingFile(chat), sound);
		touch(chat, talk, MotionEvent.ACTION_UP, 0);
		JSONObject voice = pushed(peer, "onUserMsg");
		assertEquals(3, voice.getInt("msg_type"));
		assertEquals("#!AMR\nvoice-bytes", new String(CommonUtils.downloadBytes(server.fileBase() + "voice/" + voice.getString("content")), "UTF-8"));

		int before = peer.pushes.size();
		touch(chat, talk, MotionEvent.ACTION_DOWN, 0);
		d.run(2300);
		// Moving 400 px up shows the delete area, and releasing over it cancels, so the peer's
		// push count stays unchanged.
		touch(chat, talk, MotionEvent.ACTION_MOVE, -400);
		d.run(100);
		View bin = AppDriver.view(chat, "del_re");
		assertEquals(View.VISIBLE, bin.getVisibility());
		touch(chat, bin, MotionEvent.ACTION_UP, 0);
		d.run(1000);
		assertEquals(before, peer.pushes.size());
	}

	@Test
	public void receivedVoiceIsFetchedAndPlays() throws Exception {
		Activity main = chatTab("S1001");
		Peer peer = new Peer(server, "S1002");
		// The voice arrives as base64 content. The app must fetch it into the voice directory,
		// where it is recognized by its size of 11 bytes, the length of the sent text.
		peer.call("chat.chatHandler.send_msg", new JSONObject().put("to_uid", "S1001").put("msg_type", 3)
				.put("content", android.util.Base64.encodeToString("#!AMR\nhello".getBytes("UTF-8"), 0))
				.put("filename", "1.amr"));
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("[语音]"), 5000));
		ChatMsgActivity chat = (ChatMsgActivity) openRow(main, "[语音]");
		File dir = new File(PomeloRequest.getVoiceDir());
		assertTrue(d.until(() -> {
			for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
				if (f.length() == 11) {
					return true;
				}
			}
			return false;
		}, 5000));
		View row = firstRowView(chat, "chat_listview");
		// Robolectric's media player needs info for any source it prepares; here every source gets
		// a 1000 ms duration and no preparation delay.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(id(chat, "chat_playing_voice_bt")).performClick();
		d.run(400);
		android.widget.ImageView icon = (android.widget.ImageView) row.findViewById(id(chat, "tv_chatcontent_image"));
		// Playing swaps the row's icon to a frame of the playing animation, which is checked
		// through the resource name the drawable was created from.
		int frame = shadowOf(icon.getDrawable()).getCreatedFromResId();
		assertTrue(chat.getResources().getResourceEntryName(frame).startsWith("bottle_receiver_voice_node_playing"));
	}

	@Test
	public void pictureFromAlbumAndCameraGoesThroughPreviewAndIsOpenedFullScreen() throws Exception {
		Activity main = chatTab("S1001");
		Peer peer = new Peer(server, "S1002");
		peer.send("S1001", "发张图");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("发张图"), 5000));
		ChatMsgActivity chat = (ChatMsgActivity) openRow(main, "发张图");
		byte[] jpeg = jpeg();

		AppDriver.click(chat, "show_photo_bt");
		// Menu item 0 starts a pick intent; the test answers it with a content URI registered to
		// the JPEG bytes.
		menu(chat, 0);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(chat.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Sending from the preview screen returns its result to the chat screen, which then
		// uploads the picture and pushes msg_type 2.
		confirmPreview(chat, "btn_send");
		JSONObject pic = pushed(peer, "onUserMsg");
		assertEquals(2, pic.getInt("msg_type"));
		assertTrue(CommonUtils.downloadBytes(server.fileBase() + "pic/" + pic.getString("content")).length > 0);

		// Registers MediaScanner under the authority media, so that the camera path has a provider
		// to call.
		org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, "media");
		AppDriver.click(chat, "show_photo_bt");
		menu(chat, 1);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The test writes the JPEG to temp.jpg on external storage, then returns an empty result
		// intent for the camera.
		File shot = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		write(shot, jpeg);
		shadowOf(chat.getContentResolver()).registerInputStream(Uri.fromFile(shot), new java.io.ByteArrayInputStream(jpeg));
		peer.pushes.clear();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// Cancelling the preview sends nothing, so the pushes cleared just before must stay empty.
		confirmPreview(chat, "btn_cancel");
		d.run(1000);
		assertTrue(peer.pushes.isEmpty());

		peer.call("chat.chatHandler.send_msg", new JSONObject().put("to_uid", "S1001").put("msg_type", 2)
				.put("content", android.util.Base64.encodeToString(jpeg, 0)).put("filename", "p.jpg"));
		// A picture row shows the image view and hides the text view. Tapping it starts the
		// full-screen viewer with the path of a non-empty local file.
		assertTrue(d.until(() -> lastRow(chat) != null && lastRowIsPicture(chat), 5000));
		lastRow(chat).findViewById(id(chat, "chat_playing_voice_bt")).performClick();
		Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(full.getComponent().getClassName().endsWith("ImageDragScale"));
		assertTrue(new File(full.getStringExtra("image_file_show")).length() > 0);
	}

	@Test
	public void longPressHidesAPrivateConversation() throws Exception {
		Activity main = chatTab("S1001");
		new Peer(server, "S1002").send("S1001", "删掉我");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("删掉我"), 5000));
		ListView list = (ListView) AppDriver.view(main, "hischat_listview");
		// A ListView has children only for laid-out rows, so the child index is the adapter
		// position minus the first visible position.
		View row = list.getChildAt(rowIndex(list, "删掉我") - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for the long-press timeout plus 300 ms fires the long press, and the following
		// up event must not also open the chat.
		d.run(ViewConfiguration.getLongPressTimeout() + 300);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		d.run(200);
		assertNull("the long press also opened the chat", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id(main, "pupu_del_chat_bt")).performClick();
		d.run(200);
		assertFalse(rows(main, "hischat_listview").contains("删掉我"));
		// Hiding leaves the conversation's row in the table with haveread = 2, and exactly one row
		// from S1002 has that value.
		assertEquals(1, count("user_id = 'S1002' and haveread = 2"));
	}

	/** A cursor left open keeps its window's close guard open. */
	@Test
	public void chatStoreReadsCloseTheirCursors() {
		// The DAO is constructed first, and one read runs before the reset, so only cursors from
		// the two reads after the reset are counted.
		new ChatMessageDao(RuntimeEnvironment.getApplication());
		ChatMessageDao.countUnread("S1001");
		ShadowCloseGuard.reset();
		ChatMessageDao.getLatestGroupMessage("C01", 1);
		ChatMessageDao.getMessageIds("S1001");
		assertEquals(0, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void pushWatchdogRunsOneMonitorThreadAndStopsItWithTheService() {
		// Built with the start action and one start command. After 700 ms exactly one thread must
		// be running RunningMonitor, and destroy must end it within a second.
		ServiceController<AybPushNotifyService> watchdog = Robolectric
				.buildService(AybPushNotifyService.class, new Intent("ayb.app.notify.service.START")).create().startCommand(0, 1);
		d.run(700);
		assertEquals(1, monitorThreads());
		watchdog.destroy();
		d.run(1000);
		assertEquals(0, monitorThreads());
	}

	@Test
	public void parentReadsNoticesTenAtATimeAndOpensShortcuts() throws Exception {
		Peer teacher = new Peer(server, "T1001");
		for (int i = 1; i <= 12; i++) {
			// Twelve notices, B to M, sent as msg_type 1 on the onCardMsg route.
			teacher.call("chat.chatHandler.send_msg", new JSONObject().put("to_uid", "P1001").put("content", "通知" + (char) ('A' + i))
					.put("msg_type", 1).put("filename", "").put("msg_route", "onCardMsg"));
		}
		// sent a minute apart
		long t = System.currentTimeMillis() - 20 * 60000L;
		for (JSONObject m : server.state.filter("messages", "to", "P1001")) {
			m.put("enter_time", CommonUtils.formatDateTime(t += 60000L));
		}
		Activity main = chatTab("P1001");
		clickChatPicker(main);
		ListView menu = popupList();
		menu.performItemClick(menu, 0, 0);
		// Picking the child must store all twelve as rows with is_group_msg = 2.
		assertTrue(d.until(() -> count("is_group_msg = 2") == 12, 8000));
		Activity notices = openRow(main, "通知");
		assertTrue(notices instanceof ChatNotifyPage);
		String shown = rows(notices, "notify_chat_listview");
		// The notice page opens on the latest ten, D to M, and pulling down must bring B.
		assertTrue(shown, shown.contains("通知M") && shown.contains("通知D") && !shown.contains("通知C"));
		assertEquals(0, count("is_group_msg = 2 and haveread = 0"));
		pullDown(AppDriver.view(notices, "notify_refresh_view"));
		assertTrue(d.until(() -> rows(notices, "notify_chat_listview").contains("通知B"), 3000));

		// Each shortcut starts its own screen; the homework and attendance-line screens also carry
		// user_id S1001.
		assertOpens(notices, "notify_look_hwork", "NewHomeWorkLookActivity", "user_id", "S1001");
		assertOpens(notices, "notify_look_kline", "NewAttendanceLineActivity", "user_id", "S1001");
		assertOpens(notices, "notify_look_kcount", "NewAttendacneCountActivity", null, null);
		assertOpens(notices, "notify_look_score", "ExamActivity", null, null);
	}

	@Test
	public void profileFromAvatarShowsContactAndCallsChatsAndOpensSpace() throws Exception {
		Activity main = chatTab("S1001");
		Peer peer = new Peer(server, "S1002");
		// The peer's member list is fetched and saved into the contact store, so the profile can
		// show S1002's class and phone.
		JSONObject book = peer.call("chat.infoHandler.book_member_list",
				new JSONObject().put("username", "S1002").put("class_id", "C01").put("type", "0"));
		ContactDao contacts = new ContactDao(main);
		contacts.saveContacts(ContactDao.parseContacts(book, "C01", 0));
		peer.send("S1001", "看我资料");
		assertTrue(d.until(() -> rows(main, "hischat_listview").contains("看我资料"), 5000));
		Activity chat = openRow(main, "看我资料");
		// The last row is the peer's message; tapping its avatar opens the profile.
		lastRow(chat).findViewById(id(chat, "iv_userhead")).performClick();
		Activity profile = d.follow(2000);
		assertTrue(profile instanceof PersonalInfoActivity);
		String shown = AppDriver.screenText(profile);
		assertTrue(shown, shown.contains("张华") && shown.contains("一班") && shown.contains("13800000012"));

		AppDriver.click(profile, "call_phone_view");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000012", dial.getDataString());
		AppDriver.click(profile, "self_start_chat");
		Activity again = d.follow(2000);
		assertTrue(again instanceof ChatMsgActivity);
		assertTrue(AppDriver.screenText(again).contains("张华"));

		lastRow(again).findViewById(id(again, "iv_userhead")).performClick();
		Activity profile2 = d.follow(2000);
		AppDriver.click(profile2, "self_look_space");
		Intent space = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(space.getComponent().getClassName().endsWith("PersonalSpaceActivity"));
		assertEquals("S1002", space.getStringExtra("look_user_id"));
	}

	// ---- helpers

	/** The device's media store, as far as the camera intent asks it (scanning the output file). */
	public static final class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable("uri", Uri.fromFile(new File(arg == null ? "x" : arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Counts threads that have a RunningMonitor frame anywhere on their stack; the break keeps a
	 * thread with several such frames from counting twice.
	 */
	private static int monitorThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().endsWith(".RunningMonitor")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** The push the peer got, waiting (up to 10 s) while the app runs. */
	private JSONObject pushed(Peer peer, String route) {
		// Polls up to 10 s because the push reaches the peer through the server after the app's
		// background send; the message is read again once peer.push finds it.
		assertTrue("no " + route + " for " + peer.user, d.until(() -> peer.push(route) != null, 10000));
		return peer.push(route);
	}

	/** The text of every row of a list on the screen. */
	private static String rows(Activity a, String listId) {
		ListView list = (ListView) AppDriver.view(a, listId);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row is built through the adapter, not just the laid-out children, so rows off
			// screen count too.
			s.append(textOf(list.getAdapter().getView(i, null, list)));
		}
		return s.toString();
	}

	private Activity chatTab(String user) {
		Activity main = d.signIn(user, "123456");
		assertNotNull("no main screen after sign-in", main);
		AppDriver.click(main, "chat_his_layout");
		// Gives the chat tab a second to load its list.
		d.run(1000);
		return main;
	}

	private Activity openRow(Activity main, String text) {
		ListView list = (ListView) AppDriver.view(main, "hischat_listview");
		int row = rowIndex(list, text);
		// The row's position is passed as both position and id. The started intent is then
		// followed, and the new screen gets 500 ms to load.
		list.performItemClick(rowView(main, text), row, row);
		Activity next = d.follow(3000);
		assertNotNull(next);
		d.run(500);
		return next;
	}

	private static int rowIndex(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		// Fails with the text that was looked for, so a missing row is easy to spot.
		throw new AssertionError("no row with " + text);
	}

	private static View rowView(Activity a, String text) {
		ListView list = (ListView) AppDriver.view(a, "hischat_listview");
		return list.getAdapter().getView(rowIndex(list, text), null, list);
	}

	private static View firstRowView(Activity a, String id) {
		ListView list = (ListView) AppDriver.view(a, id);
		return list.getAdapter().getView(0, null, list);
	}

	private static View lastRow(Activity chat) {
		ListView list = (ListView) AppDriver.view(chat, "chat_listview");
		int n = list.getAdapter().getCount();
		// null on an empty list lets until retry instead of throwing.
		return n == 0 ? null : list.getAdapter().getView(n - 1, null, list);
	}

	private static boolean lastRowIsPicture(Activity chat) {
		View row = lastRow(chat);
		return row.findViewById(id(chat, "tv_chatcontent_image")).getVisibility() == View.VISIBLE
				&& row.findViewById(id(chat, "tv_chatcontent_text")).getVisibility() == View.GONE;
	}

	private static String textOf(View v) {
		StringBuilder s = new StringBuilder();
		// Checks only the view's own visibility: rows built through the adapter are not attached,
		// so isShown would be false for them.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			s.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(textOf(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	private static String badgeText(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			// Returns the text of the first visible TextView among the view's siblings, which can
			// be the view itself, or "" when none is visible.
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return "";
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** Presses the chat tab's class/child picker (the hidden home and address tabs have one of the same id). */
	private static void clickChatPicker(Activity main) {
		int picker = id(main, "titlebar_class");
		View v = AppDriver.view(main, "hischat_listview");
		// Climbs from the chat list until an ancestor contains the picker id. The picker found is
		// then the chat tab's own, not the same-id one in a hidden tab.
		while (v.findViewById(picker) == null) {
			v = (View) v.getParent();
		}
		v.findViewById(picker).performClick();
	}

	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return (ListView) popup.getContentView().findViewById(
				RuntimeEnvironment.getApplication().getResources().getIdentifier("popu_menu_cotent_list", "id",
						RuntimeEnvironment.getApplication().getPackageName()));
	}

	private void menu(Activity chat, int item) {
		GridView grid = (GridView) AppDriver.view(chat, "menulist");
		grid.performItemClick(grid, item, item);
	}

	private void confirmPreview(Activity chat, String button) {
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no preview screen", preview);
		Activity photo = d.open(preview);
		d.run(300);
		AppDriver.click(photo, button);
		// Hands the preview's result code and intent back to the chat screen, as Android would
		// when the preview finishes.
		shadowOf(chat).receiveResult(preview, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
	}

	private void assertOpens(Activity page, String view, String screen, String extra, String value) {
		AppDriver.click(page, view);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screen));
		if (extra != null) {
			assertEquals(value, next.getStringExtra(extra));
		}
	}

	/** Pulls the list down from its top and lets go. */
	private void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// Presses at y 10, moves 240 px down over 150 ms of event time, then lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 250, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 250, 0));
	}

	/** A touch on the screen at the middle of the view, moved by dy. */
	private static void touch(Activity a, View on, int action, int dy) {
		int[] at = new int[2];
		on.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// The coordinates are window-relative and go to the activity, so the touch reaches
		// whichever view lies under them, such as the delete area that appears mid-gesture.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + on.getWidth() / 2f, at[1] + on.getHeight() / 2f + dy, 0));
	}

	/** The file the screen records into (the microphone's bytes are written there by the test). */
	private static File recordingFile(ChatMsgActivity chat) throws Exception {
		java.lang.reflect.Field f = ChatMsgActivity.class.getDeclaredField("voiceFilePath");
		f.setAccessible(true);
		return new File((String) f.get(chat));
	}

	private static void write(File f, byte[] bytes) throws Exception {
		// Creates any missing parent directories; try-with-resources closes the stream even if the
		// write fails.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
	}

	private static byte[] jpeg() {
		// A 40 by 30 bitmap compressed at quality 90 gives small but valid JPEG bytes for the
		// album and camera paths.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Rows of the app's chat table matching the condition. */
	private static int count(String where) {
		// Opens a new helper on each call, and the condition goes into the SQL exactly as written,
		// so callers put quotes around text literals themselves.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery("select * from chat_msghis where " + where, null)) {
			return c.getCount();
		}
	}
}
