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
import com.galronix.gui.activity.chart.ImageDragScale;
import com.galronix.gui.activity.hwork.HomeWorkQueryActivity;
import com.galronix.gui.activity.hwork.NewHWorkPublishActivity;
import com.galronix.gui.activity.hwork.NewHomeWorkLookActivity;
import com.galronix.gui.activity.hwork.NewHworkDetailActivity;
import com.galronix.stubs.server.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
	private State state;

	@Before
	public void setUp() {
		state = app.startServer().state;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(800, 0));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in and opens the homework list as the home menu does. */
	private Activity openList(String user, String listOf) {
		assertNotNull(app.signIn(user, "123456"));
		app.run(1500);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeWorkLookActivity.class);
		intent.putExtra("user_id", listOf);
		Activity list = app.open(intent);
		app.run(1000);
		return list;
	}

	private JSONObject addHomework(String id, String name, String day, String due, String pic, String voice) throws Exception {
		JSONObject r = new JSONObject().put("id", id).put("name", name).put("class_id", "C01").put("course_id", "K01")
				.put("end_date", due).put("body", "正文" + id).put("pic", pic).put("voice", voice).put("creator", "T1001")
				.put("create_time", day + " 09:00:00");
		synchronized (state) {
			state.add("homework", r);
		}
		return r;
	}

	private JSONObject stored(String id) {
		synchronized (state) {
			return state.find("homework", "id", id);
		}
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		app.run(1500);
	}

	private static void pick(String text) {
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
		for (String id : new String[] { "item_popupwindows_camera", "item_popupwindows_Photo", "item_popupwindows_cancel" }) {
			Button b = (Button) menu.findViewById(menu.getResources().getIdentifier(id, "id", menu.getContext().getPackageName()));
			if (b.getText().toString().equals(text)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the menu");
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String cards(Activity list) {
		return screenText(list);
	}

	private static void drag(View target, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	// job 1: the list of a parent's child, cards under date headers, running and ended apart, next page at the bottom
	@Test
	public void parentSeesChildsHomeworkPageByPage() throws Exception {
		for (int i = 10; i < 21; i++) {
			addHomework("X" + i, "作业" + i, State.day(30 - i), State.day(-5), "", "");
		}
		Activity list = openList("P1001", "S1001");
		String text = cards(list);
		assertTrue(text, text.contains("背诵古诗两首") && text.contains("语文") && text.contains("王芳")
				&& text.contains("一年级一班") && text.contains(State.day(-3)) && text.contains(State.day(1)));
		assertFalse(view(list, "new_hw_publish").isShown());
		ListView listView = (ListView) view(list, "new_look_zuoye_list_view");
		assertEquals(10, listView.getAdapter().getCount());
		// the ended one (H2) has the ended card, the running one (H1) the running card
		assertTrue(backgroundOf(listView, 0) != backgroundOf(listView, 9));

		listView.setSelection(9);
		app.run(300);
		View pull = view(list, "new_hwork_pull_list");
		drag(pull, pull.getHeight() - 10, pull.getHeight() - 200);
		assertTrue(app.until(() -> listView.getAdapter().getCount() == 13, 5000));
		assertTrue(cards(list).contains("作业10"));

		// a pupil of a class without homework sees "no data"
		Activity empty = openList("S1003", "S1003");
		assertTrue(view(empty, "query_no_data").isShown());
	}

	private static int backgroundOf(ListView listView, int position) {
		View row = listView.getAdapter().getView(position, null, listView);
		return shadowOf(view(row, "new_zuoye_bg_onclick").getBackground()).getCreatedFromResId();
	}

	private static View view(View root, String idName) {
		return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
	}
}
