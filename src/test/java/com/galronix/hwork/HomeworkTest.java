/*
 * Runs the homework screens end to end: the list, the filter screen, the detail screen, and the
 * form used to publish and edit, plus delete. Tests seed or read the server's "homework" table
 * through state, always under its lock. They press views by resource-id name through AppDriver
 * helpers and follow each started screen with app.follow. Popups, dialogs and the calendar are
 * found as the latest ones Robolectric recorded, so each helper must run right after the click
 * that opened them. Results of finished screens go back to the screen that started them through
 * returnResult, which then gives the starter time to reload.
 */
package com.galronix.hwork;

import static com.galronix.AppDriver.click;
import static com.galronix.AppDriver.dialogText;
import static com.galronix.AppDriver.screenText;
import static com.galronix.AppDriver.type;
import static com.galronix.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.chart.ImageDragScale;
import com.galronix.gui.activity.hwork.HomeWorkQueryActivity;
import com.galronix.gui.activity.hwork.NewHWorkPublishActivity;
import com.galronix.gui.activity.hwork.NewHomeWorkLookActivity;
import com.galronix.gui.activity.hwork.NewHworkDetailActivity;
import com.galronix.model.entity.NewHWorkLookEntity;
import com.galronix.stubs.server.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The homework jobs, run as a user runs them against the server stand-in. The home tab's menu
 * opens the list with the intent MenuItemClickListener builds (user_id: own id, a parent's
 * selected child).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	private final AppDriver app = new AppDriver();
	/**
	 * The server's shared data, assigned in setUp; every read and write below synchronizes on it.
	 */
	private State state;

	@Before
	public void setUp() {
		state = app.startServer().state;
		// Every media source reports an 800 ms duration with no preparation delay. Playback checks
		// at 400 ms therefore see the playing frame, and the check after another 1500 ms sees the
		// idle icon again.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(800, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in and opens the homework list as the home menu does. */
	private Activity openList(String user, String listOf) {
		assertNotNull(app.signIn(user, "123456"));
		// Lets the work that sign-in starts settle for 1500 ms before the list opens.
		app.run(1500);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeWorkLookActivity.class);
		// user_id chooses whose homework is listed: the user's own id, or a parent's child.
		intent.putExtra("user_id", listOf);
		Activity list = app.open(intent);
		// Gives the first page 1000 ms to load.
		app.run(1000);
		return list;
	}

	private JSONObject addHomework(String id, String name, String day, String due, String pic, String voice) throws Exception {
		// Every seeded row belongs to class C01, course K01 and teacher T1001, and its create_time
		// is the given day at 00:00:01.
		JSONObject r = new JSONObject().put("id", id).put("name", name).put("class_id", "C01").put("course_id", "K01")
				.put("end_date", due).put("body", "正文" + id).put("pic", pic).put("voice", voice).put("creator", "T1001")
				.put("create_time", day + " 00:00:01");
		synchronized (state) {
			state.add("homework", r);
		}
		return r;
	}

	private JSONObject stored(String id) {
		synchronized (state) {
			// Returns null when no row has the id, as the delete test relies on.
			return state.find("homework", "id", id);
		}
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private void returnResult(Activity from, Activity to) {
		// The screen must already be finishing. Its own intent serves as the request, and its
		// result code and data are passed to the starter through the shadow.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Gives the receiving screen 1500 ms to reload after the result.
		app.run(1500);
	}

	private static void pick(String text) {
		// The latest popup's content must be a ListView; the first item whose toString equals the
		// text exactly is clicked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the popup");
	}

	private static void popupButton(String text) {
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Checks the three known popup buttons in this fixed order and clicks the first whose
		// label matches.
		for (String id : new String[] { "item_popupwindows_camera", "item_popupwindows_Photo", "item_popupwindows_cancel" }) {
			Button b = (Button) menu.findViewById(menu.getResources().getIdentifier(id, "id", menu.getContext().getPackageName()));
			if (b.getText().toString().equals(text)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the menu");
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(200);
	}

	private static String cards(Activity list) {
		return screenText(list);
	}

	private static void drag(View target, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Four events spread over 150 ms at x=10: down, a move to the midpoint, a move to the
		// target, then up.
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	// job 1: the list of a parent's child, cards under date headers, running and ended apart, next page at the bottom
	@Test
	public void parentSeesChildsHomeworkPageByPage() throws Exception {
		// Adds X10..X20, eleven rows created at State.day(20) down to State.day(10), so X10 has
		// the largest offset.
		for (int i = 10; i < 21; i++) {
			addHomework("X" + i, "作业" + i, State.day(30 - i), State.day(-5), "", "");
		}
		Activity list = openList("P1001", "S1001");
		String text = cards(list);
		assertTrue(text, text.contains("背诵古诗两首") && text.contains("语文") && text.contains("王芳")
				&& text.contains("一年级一班") && text.contains(State.day(-3)) && text.contains(State.day(1)));
		assertFalse(view(list, "new_hw_publish").isShown());
		ListView listView = (ListView) view(list, "new_look_zuoye_list_view");
		// Of the 2 seeded rows (H1, H2) plus the 11 added, 13 in all, only the first page of 10 is
		// shown.
		assertEquals(10, listView.getAdapter().getCount());
		// the running one (H1) and the ended one (H2) have different cards
		assertTrue(backgroundOf(listView, 0) != backgroundOf(listView, 1));

		// Scrolls to the tenth row so that the list is at its bottom, where an upward pull loads
		// the next page.
		listView.setSelection(9);
		app.run(300);
		View pull = view(list, "new_hwork_pull_list");
		// Pulls upward by 190 px, from 10 px above the view's bottom edge.
		drag(pull, pull.getHeight() - 10, pull.getHeight() - 200);
		// The next page brings the remaining 3 rows, 10+3=13; X10, created at the largest day
		// offset, is last at index 12.
		assertTrue(app.until(() -> listView.getAdapter().getCount() == 13, 5000));
		assertEquals("作业10", ((NewHWorkLookEntity) listView.getAdapter().getItem(12)).title);

		// a pupil of a class without homework sees "no data"
		Activity empty = openList("S1003", "S1003");
		assertTrue(view(empty, "query_no_data").isShown());
	}

	// job 2: filter by status and course; back from the filter screen keeps the list
	@Test
	public void teacherFiltersList() throws Exception {
		Activity list = openList("T1001", "T1001");
		ListView listView = (ListView) view(list, "new_look_zuoye_list_view");
		// The teacher first sees both seeded rows.
		assertEquals(2, listView.getAdapter().getCount());
		click(list, "new_hw_query");
		Activity query = app.follow(3000);
		assertTrue(view(query, "hwork_query_class_spiner").isShown());
		// Gives the filter screen time to load its class, status and course options.
		app.run(1500);
		click(query, "hwork_query_status_item");
		pick("已结束");
		click(query, "hwork_query_course_item");
		pick("数学");
		assertTrue(screenText(query).contains("已结束") && screenText(query).contains("数学"));
		click(query, "hwork_query_commit");
		returnResult(query, list);
		// Filtering on ended status and the maths course leaves one row.
		assertEquals(1, listView.getAdapter().getCount());
		assertEquals("练习册第5页", ((NewHWorkLookEntity) listView.getAdapter().getItem(0)).title);

		click(list, "new_hw_query");
		Activity again = app.follow(3000);
		// Leaving the filter screen by its back button must keep the filtered list at one row.
		click(again, "back_bt_bar");
		returnResult(again, list);
		assertEquals(1, listView.getAdapter().getCount());
	}

	// job 3: detail with its picture (full screen) and voice (played)
	@Test
	public void detailShowsPictureAndPlaysVoice() throws Exception {
		// storeFile returns a path, but the homework row keeps only the name after its last '/'.
		String pic = app.server.storeFile("homework", png(), "jpg");
		// The bytes only carry the AMR header; the media info provider set in setUp supplies the
		// duration, whatever the content.
		String voice = app.server.storeFile("homework", "#!AMR\nvoice".getBytes(), "amr");
		addHomework("D1", "看图写话", State.day(0), State.day(-2), pic.substring(pic.lastIndexOf('/') + 1),
				voice.substring(voice.lastIndexOf('/') + 1));
		Activity list = openList("S1001", "S1001");
		Activity detail = openCard(list, 0);
		String text = screenText(detail);
		assertTrue(text, text.contains("看图写话") && text.contains("正文D1") && text.contains("一年级一班")
				&& text.contains("王芳") && text.contains(State.day(0) + " 00:00:01") && text.contains(State.day(-2)));
		// A pupil gets no edit button.
		assertFalse(view(detail, "edit_hwork_bt").isShown());
		// The picture and the voice button appear only after their downloads finish, so the test
		// polls for up to 5000 ms.
		assertTrue(app.until(() -> view(detail, "new_hwork_img").isShown() && view(detail, "new_hwork_play_voice").isShown(), 5000));

		click(detail, "new_hwork_img");
		Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageDragScale.class.getName(), full.getComponent().getClassName());
		// The full-screen viewer receives a local file whose length equals the PNG's, so the
		// picture was saved whole before the viewer opened.
		assertEquals(png().length, new java.io.File(full.getStringExtra("image_file_show")).length());

		View play = view(detail, "new_hwork_play_voice");
		click(detail, "new_hwork_play_voice");
		app.run(400);
		// 400 ms into the 800 ms clip the button shows its playing frame.
		assertEquals(R.drawable.zuoye_detai_voice1, shadowOf(play.getBackground()).getCreatedFromResId());
		app.run(1500);
		// After 1900 ms in total the clip has ended and the button is back to its idle icon.
		assertEquals(R.drawable.zuoye_detai_voice, shadowOf(play.getBackground()).getCreatedFromResId());
		// leaving the screen releases its player
		android.media.MediaPlayer player = (android.media.MediaPlayer) AppDriver.field(detail, "mediaPlayer");
		// Finds the controller that owns the detail screen and takes it through pause, stop and
		// destroy.
		app.opened.stream().filter(c -> c.get() == detail).findFirst().get().pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private Activity openCard(Activity list, int position) {
		ListView listView = (ListView) view(list, "new_look_zuoye_list_view");
		// getChildAt counts only visible children, so position matches the adapter position only
		// while the list is unscrolled and the row is on screen.
		viewIn(listView.getChildAt(position), "new_zuoye_bg_onclick").performClick();
		Activity detail = app.follow(3000);
		assertTrue(detail instanceof NewHworkDetailActivity);
		app.run(1000);
		return detail;
	}

	private static byte[] png() {
		// Encodes an 8×8 bitmap through Android's PNG compression as Robolectric runs it.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private Activity openForm(Activity list) {
		// Only a user who may publish sees this button.
		assertTrue(view(list, "new_hw_publish").isShown());
		click(list, "new_hw_publish");
		Activity form = app.follow(3000);
		assertTrue(form instanceof NewHWorkPublishActivity);
		app.run(1500);
		return form;
	}

	private static void touch(Activity form, int action, View at, int dy) {
		int[] loc = new int[2];
		at.getLocationInWindow(loc);
		long t = SystemClock.uptimeMillis();
		// Dispatches to the activity 5 px inside the view's top-left corner in window coordinates,
		// shifted down by dy (negative moves up).
		form.dispatchTouchEvent(MotionEvent.obtain(t, t, action, loc[0] + 5, loc[1] + 5 + dy, 0));
	}

	/** Holds the record area for millis, then releases it (dy moves the finger first). */
	private void record(Activity form, long millis, boolean cancel) throws Exception {
		View voiceAdd = view(form, "zuoye_voice_add");
		touch(form, MotionEvent.ACTION_DOWN, voiceAdd, 0);
		// The recorder stand-in writes no audio: put bytes where the screen records.
		java.lang.reflect.Field path = NewHWorkPublishActivity.class.getDeclaredField("voicePath");
		path.setAccessible(true);
		java.io.File file = new java.io.File((String) path.get(form));
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), "#!AMR\nrecorded".getBytes());
		app.run(millis);
		// Cancelling slides the finger 200 px up, waits 100 ms, then releases over the del_re
		// view.
		if (cancel) {
			touch(form, MotionEvent.ACTION_MOVE, voiceAdd, -200);
			app.run(100);
			touch(form, MotionEvent.ACTION_UP, view(form, "del_re"), 0);
		} else {
			touch(form, MotionEvent.ACTION_UP, voiceAdd, 0);
		}
	}

	// job 4: publish with class, course, due date, text, a gallery photo and a voice note; parents notified
	@Test
	public void teacherPublishesHomework() throws Exception {
		Activity list = openList("T1001", "T1001");
		Activity form = openForm(list);
		click(form, "zuoye_commit");
		// Committing an empty form sets an error on the title field and sends nothing.
		assertEquals("请输入作业标题", ((TextView) view(form, "zuoye_title")).getError().toString());

		type(form, "zuoye_title", "观察月亮");
		click(form, "zuoye_class_items");
		pickAt(0);
		click(form, "zuoye_course_items");
		pick("语文");
		click(form, "zuoye_date");
		Dialog calendar = ShadowDialog.getLatestDialog();
		GridView grid = find(calendar.getWindow().getDecorView(), GridView.class);
		// Reads the date of calendar cell 30 before clicking it, so the expected yyyy-MM-dd text
		// is known.
		java.util.Date day = (java.util.Date) grid.getAdapter().getItem(30);
		grid.performItemClick(grid.getAdapter().getView(30, null, grid), 30, 30);
		String due = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day);
		assertEquals(due, ((TextView) view(form, "zuoye_date")).getText().toString());
		assertFalse(calendar.isShowing());
		type(form, "zuoye_contents", "画出今晚的月亮");

		click(form, "zuoye_photo_add");
		popupButton("从相册中选择");
		Intent pickIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registers the image bytes under the content URI so the form can open the picked photo.
		shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		// Delivers the gallery's answer as if the pick intent had returned RESULT_OK with that
		// URI.
		shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(view(form, "zuoye_photo_del").isShown());

		// A 2500 ms hold counts as a full recording, unlike the 500 ms hold in the recorder test.
		record(form, 2500, false);
		assertTrue(view(form, "zuoye_voice_play").isShown() && !view(form, "zuoye_voice_add").isShown());
		((android.widget.CheckBox) view(form, "notify_parent_cbox")).setChecked(true);

		click(form, "zuoye_commit");
		// The commit uploads files and saves the row in the background, so the test polls up to
		// 5000 ms for the success dialog.
		assertTrue(app.until(() -> dialogText().contains("作业发布成功"), 5000));
		JSONObject row;
		synchronized (state) {
			row = state.find("homework", "name", "观察月亮");
		}
		assertEquals("C01", row.getString("class_id"));
		assertEquals("K01", row.getString("course_id"));
		assertEquals(due, row.getString("end_date"));
		assertEquals("画出今晚的月亮", row.getString("body"));
		// Uploaded files sit under the "homework/" folder with the names stored in the row.
		assertNotNull(app.server.readFile("homework/" + row.getString("pic")));
		assertEquals("#!AMR\nrecorded", new String(app.server.readFile("homework/" + row.getString("voice"))));
		confirm();
		returnResult(form, list);
		ListView listView = (ListView) view(list, "new_look_zuoye_list_view");
		// The new homework comes first in the list.
		assertEquals("观察月亮", ((NewHWorkLookEntity) listView.getAdapter().getItem(0)).title);
		// the class's parents receive it as a notice
		assertTrue(app.until(() -> notice("P1001") != null && notice("P1002") != null, 5000));
	}

	private JSONObject notice(String user) {
		synchronized (state) {
			// Returns the first message of kind "card" sent to the user, or null if there is none.
			return state.filter("messages", m -> user.equals(m.optString("to")) && "card".equals(m.optString("kind")))
					.stream().findFirst().orElse(null);
		}
	}

	// the recorder's rules: too short, slide to cancel, play and remove
	@Test
	public void voiceNoteTooShortCancelPlayRemove() throws Exception {
		Activity form = openForm(openList("T1001", "T1001"));
		record(form, 500, false);
		// A 500 ms hold is too short: a hint appears, and after another 500 ms nothing is kept.
		assertTrue(view(form, "voice_rcd_hint_tooshort").isShown());
		app.run(500);
		assertFalse(view(form, "zuoye_voice_group").isShown());
		assertFalse(view(form, "zuoye_voice_play").isShown());

		record(form, 2500, true);
		// A cancelled recording leaves no play button and restores the add button.
		assertFalse(view(form, "zuoye_voice_play").isShown());
		assertTrue(view(form, "zuoye_voice_add").isShown());

		record(form, 2500, false);
		View play = view(form, "zuoye_voice_play");
		click(form, "zuoye_voice_play");
		app.run(400);
		// 400 ms into playback the form's button shows its playing frame; after 1900 ms it is back
		// to its idle icon.
		assertEquals(R.drawable.voice_play02, shadowOf(play.getBackground()).getCreatedFromResId());
		app.run(1500);
		assertEquals(R.drawable.zuoye_play_voice, shadowOf(play.getBackground()).getCreatedFromResId());
		click(form, "zuoye_voice_del");
		assertFalse(play.isShown());
		assertTrue(view(form, "zuoye_voice_add").isShown());
	}

	// job 5: the teacher edits own running homework; others and ended ones offer no edit
	@Test
	public void teacherEditsOwnHomework() throws Exception {
		Activity list = openList("T1001", "T1001");
		// Row 1 is the ended homework, so no edit button is offered.
		Activity ended = openCard(list, 1);
		assertFalse(view(ended, "edit_hwork_bt").isShown());
		Activity detail = openCard(list, 0);
		click(detail, "edit_hwork_bt");
		popupButton("编辑");
		Activity form = app.follow(3000);
		app.run(1500);
		String text = screenText(form);
		assertTrue(text, text.contains("背诵古诗两首") && text.contains("一年级一班") && text.contains("语文")
				&& text.contains(State.day(-3)));
		// When an existing homework is edited, the parent-notification panel is hidden.
		assertFalse(view(form, "notify_panel").isShown());
		type(form, "zuoye_title", "背诵古诗三首");
		click(form, "zuoye_commit");
		assertTrue(app.until(() -> dialogText().contains("修改成功"), 5000));
		assertEquals("背诵古诗三首", stored("H1").getString("name"));
		confirm();
		// The edit form was started by the detail screen, so its result goes back there and the
		// detail reloads.
		returnResult(form, detail);
		text = screenText(detail);
		assertTrue(text, text.contains("背诵古诗三首") && text.contains("王芳") && view(detail, "edit_hwork_bt").isShown());
	}

	// job 6: delete after the confirmation; a failed delete shows its message
	@Test
	public void teacherDeletesOwnHomework() throws Exception {
		// G1 is created by the same teacher at State.day(0) and sorts first, which moves H1 to row
		// 1.
		addHomework("G1", "将被别处删除", State.day(0), State.day(-1), "", "");
		Activity list = openList("T1001", "T1001");
		Activity detail = openCard(list, 1);
		click(detail, "edit_hwork_bt");
		popupButton("删除");
		assertTrue(dialogText().contains("确定删除作业吗"));
		confirm();
		assertTrue(app.until(() -> dialogText().contains("删除成功"), 5000));
		assertNull(stored("H1"));
		confirm();
		returnResult(detail, list);
		ListView listView = (ListView) view(list, "new_look_zuoye_list_view");
		// After H1 is deleted, G1 and H2 remain.
		assertEquals(2, listView.getAdapter().getCount());

		Activity gone = openCard(list, 0);
		synchronized (state) {
			// G1 is removed from the server while its detail is still open, so the next delete
			// fails and shows the failure message.
			state.remove("homework", "id", "G1");
		}
		click(gone, "edit_hwork_bt");
		popupButton("删除");
		confirm();
		assertTrue(app.until(() -> dialogText().contains("删除作业失败,请重试!"), 5000));
	}

	private static void pickAt(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		// Clicks the item at the position without checking it against the adapter's count.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Searches the view tree depth first, parent before children, and returns the first view of
	 * the type, or null.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int backgroundOf(ListView listView, int position) {
		// Builds a fresh row view, without a recycled one, and returns the resource id its
		// background drawable was created from.
		View row = listView.getAdapter().getView(position, null, listView);
		return shadowOf(viewIn(row, "new_zuoye_bg_onclick").getBackground()).getCreatedFromResId();
	}

	private static View viewIn(View root, String idName) {
		// getIdentifier gives 0 for an unknown name, and findViewById then returns null.
		return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
	}
}
