/*
 * Covers the attendance screens: the teacher's expandable list of today's class, a student's day
 * timeline with date search and paging, and the range statistics screen with its drill-downs. Each
 * test signs in and opens the screen directly with the extras openFromMenu is given. Rows are read
 * by building adapter views and collecting their visible text, not from what is on screen.
 * Calendar dialogs are driven by pickDay, which clicks the grid cell whose date formats to the
 * wanted day. One test reaches the teacher list's load task through reflection.
 */
package com.galronix.kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.gui.activity.chat.PersonalInfoActivity;
import com.galronix.gui.activity.kaoqin.NewAttendacneCountActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceDetailActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineForTeacherActivity;
import com.galronix.gui.activity.kaoqin.StuInfoActivity;
import com.galronix.gui.adapter.CalendarAdapter;
import com.galronix.gui.widget.ClearEditText;
import com.galronix.stubs.server.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The attendance jobs, run from sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() {
		app.startServer();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in and opens the screen the home menu's attendance item opens (MenuItemClickListener). */
	private Activity openFromMenu(String user, Class<? extends Activity> screen, String... extras) {
		assertNotNull(app.signIn(user, "123456"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Activity activity = app.open(intent);
		// Gives the first load 1500 ms.
		app.run(1500);
		return activity;
	}

	private static String text(Activity a) {
		return AppDriver.screenText(a);
	}

	/** The day rows of the timeline, in list order. */
	private static List<String> days(NewAttendanceLineActivity a) {
		ListView list = (ListView) AppDriver.view(a, "new_kaoqin_line_list");
		List<String> days = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			days.add(((TextView) row.findViewById(a.getResources().getIdentifier("new_kaoqin_line_item_date", "id", a.getPackageName()))).getText().toString());
		}
		return days;
	}

	/** A drag on the pull-to-refresh view from y0 to y1. */
	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** Picks the day daysAgo in the calendar dialog shown last. */
	private static void pickDay(int daysAgo) {
		GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		String want = State.day(daysAgo);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Date d = (Date) grid.getAdapter().getItem(i);
			if (new java.text.SimpleDateFormat("yyyy-MM-dd").format(d).equals(want)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("day not in the calendar: " + want);
	}

	/**
	 * Like the homework test's finder, but T is not limited to views; returns the first pre-order
	 * match or null.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void teacherSeesTodayFiltersExpandsAndOpensAStudentsTimeline() {
		Activity a = openFromMenu("T1001", NewAttendanceLineForTeacherActivity.class, "class_id", "C01");
		ExpandableListView list = (ExpandableListView) AppDriver.view(a, "kaoqin_line_expand_list");
		// Each group reads name, then today's status; groupText strips the trailing link label.
		assertEquals("李明\n今天正常打卡", groupText(list, 0));
		assertEquals("张华\n今天没有打卡", groupText(list, 1));
		assertTrue(list.isGroupExpanded(0));
		// The first group starts expanded, and its one child holds a list of one record.
		assertEquals(1, ((List) list.getExpandableListAdapter().getChild(0, 0)).size());

		ClearEditText query = (ClearEditText) AppDriver.view(a, "new_kaoqin_query");
		query.requestFocus();
		// Typing filters the groups by name, leaving one.
		query.setText("张");
		app.run(100);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertFalse(text(a).contains("李明"));
		// The tap lands 2 px left of where the right padding starts; an ACTION_UP there empties
		// the field and both groups return.
		float x = query.getWidth() - query.getPaddingRight() - 2;
		long t = SystemClock.uptimeMillis();
		query.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
		app.run(100);
		assertEquals("", query.getText().toString());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		// The flat list position is turned into a visible child index by subtracting the first
		// visible position. Clicking group 1's header expands it and collapses group 0.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 1);
		app.run(100);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));

		// Looks up the group row again, because expanding changed the flat positions and the
		// children.
		View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - list.getFirstVisiblePosition());
		row.findViewById(a.getResources().getIdentifier("kaoqin_detail_onclick", "id", a.getPackageName())).performClick();
		Activity line = app.follow(2000);
		assertTrue(line instanceof NewAttendanceLineActivity);
		app.run(1500);
		assertTrue(text(line), text(line).contains("张华"));
		List<String> days = days((NewAttendanceLineActivity) line);
		// The student's timeline shows four days, starting with State.day(1).
		assertEquals(4, days.size());
		assertTrue(days.get(0).endsWith(State.day(1)));
	}

	/** The reply handed to the teacher list's load task as its one argument adds its group. */
	@Test
	public void teacherListLoadsAReplyPassedAlone() throws Exception {
		Activity a = openFromMenu("T1001", NewAttendanceLineForTeacherActivity.class, "class_id", "C01");
		ExpandableListView list = (ExpandableListView) AppDriver.view(a, "kaoqin_line_expand_list");
		// The task's only constructor takes the activity; setAccessible is needed to create it
		// from here.
		Constructor<?> task = Class.forName("com.galronix.gui.activity.kaoqin.AttendanceLoadTask").getDeclaredConstructor(a.getClass());
		task.setAccessible(true);
		((AsyncTask) task.newInstance(a)).execute(new JSONObject("{code:200,data:[{ID:'S9',NAME:'王五',card_data:[]}]}"));
		assertTrue(app.until(() -> list.getExpandableListAdapter().getGroupCount() == 3, 3000));
		// After loading, the task's progress dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void studentTimelineSearchesAPickedDateAndPagesWithoutRepeatingADay() {
		NewAttendanceLineActivity a = (NewAttendanceLineActivity) openFromMenu("S1001", NewAttendanceLineActivity.class, "user_id", "S1001", "user_name", "S1001");
		List<String> days = days(a);
		assertEquals(5, days.size());
		// Each day row starts with a weekday label and ends with ",yyyy-MM-dd"; the first page
		// covers State.day(0) to State.day(4).
		assertTrue(days.get(0), days.get(0).endsWith("," + State.day(0)) && days.get(0).startsWith("周"));
		assertTrue(days.get(4).endsWith(State.day(4)));

		AppDriver.click(a, "new_kaoqin_line_date");
		// selecting a day keeps the calendar on its month
		CalendarAdapter month = (CalendarAdapter) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).getAdapter();
		// Selecting a date must not move the grid to another month: cell 15 keeps the same date.
		Object middle = month.getItem(15);
		month.setSelectedDate(Calendar.getInstance());
		assertEquals(middle, month.getItem(15));
		pickDay(2);
		assertEquals(State.day(2), ((TextView) AppDriver.view(a, "new_kaoqin_line_date")).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.click(a, "new_kaoqin_line_search");
		app.run(1500);
		days = days(a);
		// Searching from State.day(2) shows three days, starting there.
		assertEquals(3, days.size());
		assertTrue(days.get(0).endsWith(State.day(2)));

		View pull = AppDriver.view(a, "new_kaoqin_line_refresh");
		// Pulling down by 200 px reloads from the start: five days, State.day(0) to State.day(4).
		drag(pull, 50, 250);
		app.run(1500);
		days = days(a);
		assertEquals(5, days.size());
		assertTrue(days.get(0).endsWith(State.day(0)));
		assertTrue(days.get(4).endsWith(State.day(4)));

		ListView list = (ListView) AppDriver.view(a, "new_kaoqin_line_list");
		// Ten scrolls of 2000 px, each followed by 50 ms, make sure the list is at its bottom.
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(2000);
			app.run(50);
		}
		// An upward pull loads the next page, which adds only State.day(14), so no day already
		// shown appears twice.
		drag(pull, 250, 50);
		app.run(1500);
		days = days(a);
		assertEquals(6, days.size());
		assertTrue(days.get(5).endsWith(State.day(14)));
	}

	@Test
	public void statisticsForAPickedRangeAndTheInfoDialog() {
		Activity a = openFromMenu("T1001", NewAttendacneCountActivity.class);
		AppDriver.click(a, "select_start_date");
		pickDay(4);
		AppDriver.click(a, "select_end_date");
		pickDay(0);
		// The range runs from State.day(4) to State.day(0).
		assertEquals(State.day(4), ((TextView) AppDriver.view(a, "select_start_date")).getText().toString());
		AppDriver.click(a, "new_count_serach_bt");
		app.run(1500);
		ListView rows = (ListView) AppDriver.view(a, "new_count_list");
		// One row per section of the day: morning, afternoon and evening.
		assertEquals(3, rows.getCount());
		// The morning row shows 8 and 1 under school entry, and its exit field shows its no-record
		// text.
		assertEquals("上午\n进校\n8\n1\n出校\n无出校记录", rowText(rows, 0));
		assertEquals("下午\n进校\n无进校记录\n出校\n7\n1", rowText(rows, 1));
		assertEquals("晚上\n进校\n无进校记录\n出校\n无出校记录", rowText(rows, 2));

		AppDriver.click(a, "kaoqin_item_show_dialog");
		assertTrue(AppDriver.dialogText().contains("说明"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(100);
		// Once the positive button is pressed no dialog text is left.
		assertEquals("", AppDriver.dialogText());
	}

	/** What a group row shows (the row as the list builds it when scrolled to). */
	private static String groupText(ExpandableListView list, int group) {
		// Builds the group view collapsed and without a recycled view.
		View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
		return rowText(row).replace("\n轨迹 >", "");
	}

	private static String rowText(ListView rows, int i) {
		return rowText(rows.getAdapter().getView(i, null, rows));
	}

	private static String rowText(View row) {
		StringBuilder b = new StringBuilder();
		collect(row, b);
		// Concatenates the text of every visible, non-empty TextView in pre-order, one per line;
		// trim drops the final newline.
		return b.toString().trim();
	}

	private static void collect(View v, StringBuilder b) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children are read.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	@Test
	public void tappingABarListsItsCardRecords() {
		Activity a = openFromMenu("T1001", NewAttendacneCountActivity.class);
		AppDriver.click(a, "select_start_date");
		// Only the start date is picked; the end keeps the screen's default.
		pickDay(4);
		AppDriver.click(a, "new_count_serach_bt");
		app.run(1500);
		ListView rows = (ListView) AppDriver.view(a, "new_count_list");
		View row = rows.getAdapter().getView(0, null, rows);
		// The morning row's entry-error item opens the detail screen, which lists only the late
		// card of the one pupil concerned.
		row.findViewById(a.getResources().getIdentifier("in_school_error_item", "id", a.getPackageName())).performClick();
		Activity detail = app.follow(2000);
		assertTrue(detail instanceof NewAttendanceDetailActivity);
		app.run(1500);
		String shown = text(detail);
		// The expected line gives index, name, direction, card time, then the late-card text.
		assertTrue(shown, shown.contains("1\n张华\n进校\n" + State.day(2) + " 07:42:00\n未按时打卡"));
		assertFalse(shown, shown.contains("李明"));
	}

	@Test
	public void notCardedOpensTheGridAndAProfile() {
		Activity a = openFromMenu("T1001", NewAttendacneCountActivity.class);
		ListView rows = (ListView) AppDriver.view(a, "new_count_list");
		View evening = rows.getAdapter().getView(2, null, rows);
		TextView notCarded = (TextView) evening.findViewById(a.getResources().getIdentifier("on_card_num_view", "id", a.getPackageName()));
		// Without a search, the evening row already shows one pupil who has not carded.
		assertEquals("未打卡 1 人", notCarded.getText().toString());
		notCarded.performClick();
		Activity grid = app.follow(2000);
		assertTrue(grid instanceof StuInfoActivity);
		// The grid screen shows only the heading and the one missing pupil once the back label is
		// removed.
		assertEquals("未打卡\n张华", text(grid).replace("返回\n", ""));
		GridView g = (GridView) AppDriver.view(grid, "stu_grid_view");
		// getChildAt(0) needs the grid laid out; the first pupil opens a profile with user id
		// S1002.
		g.performItemClick(g.getChildAt(0), 0, 0);
		Activity profile = app.follow(2000);
		assertTrue(profile instanceof PersonalInfoActivity);
		assertEquals("S1002", profile.getIntent().getStringExtra("user_id_from_chat_page"));
	}
}
