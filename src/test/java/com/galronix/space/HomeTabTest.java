/*
 * Checks the main screen's home tab for teacher, student and parent sign-ins: welcome text, class
 * and child drop-downs, the menu grid, the course rows and the attendance views. The driver's
 * server starts before each test and stops after it. expected() rebuilds, from the server's
 * timetable rows, the text that courses() reads from the screen. That lets a test compare the two
 * for whichever morning, afternoon or evening tab the current hour selects.
 */
package com.galronix.space;

import static com.galronix.AppDriver.click;
import static com.galronix.AppDriver.field;
import static com.galronix.AppDriver.screenText;
import static com.galronix.AppDriver.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.AyeduApplication;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.course.CourseShowActivity;
import com.galronix.gui.activity.exam.ExamActivity;
import com.galronix.gui.activity.hwork.NewHomeWorkLookActivity;
import com.galronix.gui.activity.jiaxt.HomeSchoollExchangeActivity;
import com.galronix.gui.activity.kaoqin.NewAttendacneCountActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineForTeacherActivity;
import com.galronix.gui.activity.login.ClassAddActivity;
import com.galronix.gui.activity.score.ScoreAnalyseActivity;
import com.galronix.gui.activity.space.PersonalSpaceActivity;
import com.galronix.gui.widget.DrawAttendanceLineView;
import com.galronix.gui.widget.DrawViewForTeacher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** The home tab: the main screen's first tab, from sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	/**
	 * A new driver comes with each test instance, and start() launches its server before every
	 * test.
	 */
	final AppDriver d = new AppDriver();

	@Before
	public void start() {
		d.startServer();
	}

	@After
	public void stop() {
		d.stop();
	}

	/** The six course rows of the shown tab. */
	static String courses(Activity main) {
		// Every row is followed by '|', so six empty rows read as "||||||".
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++)
			s.append(((TextView) view(main, "am_course_" + i)).getText()).append('|');
		return s.toString();
	}

	/** Today's courses of the class in the tab's periods, as the timetable has them. */
	String expected(String classId, int tab) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day runs 0 to 6. Taking weekday % 7
		// maps a row weekday of 7 onto Sunday's 0, and Monday (2 - 1 = 1) matches weekday 1.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		String[] rows = { "", "", "", "", "", "" };
		// Holds the state's lock while reading, which is the same lock the tests take when
		// changing it.
		synchronized (d.server.state) {
			for (JSONObject t : d.server.state.filter("timetable", "class_id", classId)) {
				// Each tab covers six timeslots. For example, timeslot 8 on tab 1 gives 8 - 1 - 6
				// = 1, the second row. Slots outside 0 to 5 belong to another tab and are skipped.
				int slot = t.optInt("timeslot") - 1 - 6 * tab;
				if (t.optInt("weekday") % 7 == day && slot >= 0 && slot < 6)
					rows[slot] = d.server.state.course(t.optString("course_id")).optString("name");
			}
		}
		// The trailing '|' matches the format of courses().
		return String.join("|", rows) + "|";
	}

	static int tabByHour() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 0 to 12 give tab 0, 13 to 19 give tab 1, and 20 or later give tab 2. For example,
		// 19 gives 1 and 20 gives 2.
		return hour < 13 ? 0 : hour > 19 ? 2 : 1;
	}

	AybAppMainActivity signIn(String user) {
		AybAppMainActivity main = (AybAppMainActivity) d.signIn(user, "123456");
		// Signing in must land on the home fragment.
		assertTrue(main.currentFragment() instanceof HomeSchoollExchangeActivity);
		return main;
	}

	String welcome(Activity main) {
		return ((TextView) view(main, "main_welcome_info")).getText().toString();
	}

	@Test
	public void teacherHomeShowsClassCoursesAndTodaysAttendanceBars() {
		AybAppMainActivity main = signIn("T1001");
		assertTrue(d.until(() -> welcome(main).contains("老师,您正在查看"), 5000));
		// Either the full class name or its short form is accepted.
		assertTrue(welcome(main).contains("一年级一班") || welcome(main).contains("一班"));
		String screen = screenText(main);
		for (String entry : new String[] { "课程表", "考勤曲线", "考勤统计", "作业", "考试成绩", "成绩分析", "个人空间" })
			assertTrue(entry, screen.contains(entry));
		// A teacher's grid has seven entries, matching the seven labels above.
		assertEquals(7, ((GridView) view(main, "main_guid_view")).getAdapter().getCount());
		// Waits for the tab that the hour selects, then clicks every tab and compares each one at
		// once.
		assertTrue(d.until(() -> courses(main).equals(expected("C01", tabByHour())), 3000));
		for (int tab = 0; tab < 3; tab++) {
			click(main, new String[] { "am_course_bt", "pm_course_bt", "lm_course_bt" }[tab]);
			assertEquals(expected("C01", tab), courses(main));
		}
		assertTrue(view(main, "kaoqin_teacher_info").isShown());
		assertFalse(view(main, "stu_attendance_view").isShown());
		// today: S1001 checked in on time in the morning, S1002 has no record
		DrawViewForTeacher am = (DrawViewForTeacher) view(main, "am_card");
		assertTrue(d.until(() -> field(am, "counts") != null, 3000));
		assertArrayEquals(new int[] { 1, 1 }, (int[]) field(am, "counts"));
		// Before any class is added, the teacher has a single account.
		List<?> accounts = ((AyeduApplication) RuntimeEnvironment.getApplication()).getAccountList();
		assertEquals(1, accounts.size());
	}

	@Test
	public void studentAndParentSeeTheirWelcomeAndTheCheckInTimeline() {
		AybAppMainActivity main = signIn("S1001");
		assertTrue(d.until(() -> welcome(main).contains("同学,您当前查看"), 5000));
		// Students get no class drop-down.
		assertFalse(view(main, "titlebar_class").isShown());
		assertTrue(view(main, "stu_attendance_view").isShown());
		DrawAttendanceLineView line = (DrawAttendanceLineView) view(main, "stu_draw_attendance");
		// Polls until the timeline view holds at least one record.
		assertTrue(d.until(() -> field(line, "records") != null && !((List<?>) field(line, "records")).isEmpty(), 3000));

		// A second sign-in in the same test, with no sign-out in between.
		AybAppMainActivity parent = signIn("P1001");
		assertTrue(d.until(() -> welcome(parent).contains("家长, 您当前查看") && welcome(parent).contains("李明学生"), 5000));
		ListView children = ((PopupWindow) field(parent.currentFragment(), "popupWindow")).getContentView()
				.findViewById(parent.getResources().getIdentifier("popu_menu_cotent_list", "id", parent.getPackageName()));
		assertEquals(2, children.getAdapter().getCount());
		assertTrue(screenText(parent).contains("选择孩子"));
	}

	@Test
	public void pickAnotherClassFromTheDropDownAndTheLastEntryAddsOne() throws Exception {
		synchronized (d.server.state) {
			// The extra class is added under the state's lock and before sign-in, so the account
			// list includes it.
			d.server.state.add("teacher_class", new JSONObject().put("teacher", "T1001").put("class_id", "C02").put("course_id", "K02"));
		}
		AybAppMainActivity main = signIn("T1001");
		assertTrue(d.until(() -> welcome(main).contains("一班"), 5000));
		HomeSchoollExchangeActivity home = (HomeSchoollExchangeActivity) main.currentFragment();
		click(main, "titlebar_class");
		PopupWindow popup = (PopupWindow) field(home, "popupWindow");
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(
				main.getResources().getIdentifier("popu_menu_cotent_list", "id", main.getPackageName()));
		// Three rows: two classes and a last row that opens ClassAddActivity, as the click below
		// checks.
		assertEquals(3, list.getAdapter().getCount());
		// Picking row 1 closes the popup and switches the current account to C02.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertFalse(popup.isShowing());
		assertTrue(d.until(() -> welcome(main).contains("二班"), 3000));
		assertEquals("C02", ((AyeduApplication) RuntimeEnvironment.getApplication()).getCurrentAccount().classId);
		assertTrue(d.until(() -> courses(main).equals(expected("C02", tabByHour())), 3000));

		// The reopened popup reuses the same list, so the list field still points at it.
		click(main, "titlebar_class");
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Activity add = d.follow(3000);
		assertTrue(add instanceof ClassAddActivity);
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		AybAppMainActivity main = signIn("T1001");
		assertTrue(d.until(() -> welcome(main).contains("老师"), 5000));
		GridView grid = (GridView) view(main, "main_guid_view");
		// Listed in the grid's order, positions 0 to 6.
		Class<?>[] screens = { CourseShowActivity.class, NewAttendanceLineForTeacherActivity.class,
				NewAttendacneCountActivity.class, NewHomeWorkLookActivity.class, ExamActivity.class,
				ScoreAnalyseActivity.class, PersonalSpaceActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Activity opened = d.follow(3000);
			assertNotNull(screens[i].getSimpleName(), opened);
			assertEquals(screens[i], opened.getClass());
			// Each opened screen is finished, so the next follow() returns the next screen.
			opened.finish();
		}
		AybAppMainActivity student = signIn("S1001");
		assertTrue(d.until(() -> welcome(student).contains("同学"), 5000));
		GridView grid2 = (GridView) view(student, "main_guid_view");
		// A student's row 1 opens the student timeline, not the teacher's screen at the same
		// position.
		grid2.performItemClick(grid2.getAdapter().getView(1, null, grid2), 1, 1);
		assertEquals(NewAttendanceLineActivity.class, d.follow(3000).getClass());
	}
}
