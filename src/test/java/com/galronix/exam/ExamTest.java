/*
 * Drives the exam and score screens on a stub server, from sign-in through the screens' own
 * clicks, and checks what they show. Each test starts the stub server before it runs and stops the
 * driver afterwards. Helpers sign in and wait for the exam list to fill, tap a row and follow the
 * activity it starts, choose spinner entries through their popup, and flatten the score grid into
 * one spaced string. Tests seed or replace server data through app.server before acting, then poll
 * with app.until because screens load asynchronously.
 */
package com.galronix.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.common.util.LoadingDialog;
import com.galronix.gui.activity.exam.ExamActivity;
import com.galronix.gui.activity.exam.ExamScoreActivity;
import com.galronix.gui.activity.exam.ExamScoreOwnerActivity;
import com.galronix.gui.activity.score.ScoreAnalyseActivity;
import com.galronix.gui.activity.score.ScoreQueryActivity;
import com.galronix.stubs.server.Route;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exams, class score tables, one student's result and score analysis, from sign-in on. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own driver and server
	 * state.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void start() {
		app.startServer();
	}

	@After
	public void stop() {
		app.stop();
	}

	/** Signs in and opens the exam list as the home menu's exam entry does (no extras). */
	private ExamActivity examList(String user) {
		assertNotNull(app.signIn(user, "123456"));
		ExamActivity exams = (ExamActivity) app.launch(ExamActivity.class);
		// The list fills asynchronously, so this polls for up to five seconds until at least one
		// row is shown.
		assertTrue(app.until(() -> list(exams).getCount() > 0, 5000));
		return exams;
	}

	private static ListView list(Activity a) {
		return (ListView) AppDriver.view(a, "new_exam_list");
	}

	private Activity tapExam(ExamActivity exams, int position) {
		list(exams).performItemClick(null, position, position);
		// Returns the activity started within three seconds, or null if none starts, as the first
		// test relies on.
		return app.follow(3000);
	}

	/** Opens the drop-down of a spinner view and taps the row showing label. */
	private void pick(Activity a, String viewId, String label) {
		AppDriver.click(a, viewId);
		// Takes the newest popup in the application, which is expected to be the drop-down the
		// click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView();
		// A one-element array lets the polling lambda hand the found index back out.
		int[] at = { -1 };
		assertTrue(label, app.until(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				if (label.equals(rows.getAdapter().getItem(i).toString())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}, 5000));
		// Reached only after the label was found, so at[0] is a valid row.
		rows.performItemClick(null, at[0], at[0]);
	}

	/** The cells of the score grid, row by row. */
	private static String grid(Activity a) {
		AdapterView<?> g = (GridView) AppDriver.view(a, "score_data_list");
		StringBuilder s = new StringBuilder();
		// Cells come out row by row, so the header is followed by each row: "排名 姓名 数学 1 李明 98 2 张华
		// 87".
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			s.append(g.getAdapter().getItem(i)).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void examListShowsExamsAndTheFilterReloadsIt() {
		ExamActivity exams = examList("T1001");
		String text = AppDriver.screenText(exams);
		for (String s : new String[] { "期末考试", "2025-07-04", "期中考试", "第一单元测验", "单元测验", "语文 数学 英语", "一班",
				"录入完成", "未录入" }) {
			assertTrue(s + " in\n" + text, text.contains(s));
		}
		assertEquals(3, list(exams).getCount());
		// the final exam (newest first) has no scores yet
		assertEquals(null, tapExam(exams, 0));
		assertEquals("成绩尚未录入", ShadowToast.getTextOfLatestToast());

		AppDriver.click(exams, "new_exam_select");
		Activity filter = app.follow(3000);
		assertTrue(filter instanceof ScoreQueryActivity);
		// The pending request is captured so the filter's result can be handed back by hand below.
		ShadowActivity.IntentForResult request = shadowOf(exams).getNextStartedActivityForResult();
		pick(filter, "score_query_status_view", "录入完成");
		pick(filter, "score_query_class_view", "一年级一班");
		pick(filter, "score_query_exam_type", "期中考试");
		AppDriver.click(filter, "score_query_bt");
		assertTrue(filter.isFinishing());
		// Delivers the filter's result code and intent to the list the way the framework would
		// once the filter finishes.
		shadowOf(exams).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		assertTrue(app.until(() -> list(exams).getCount() == 1, 5000));
		text = AppDriver.screenText(exams);
		assertTrue(text, text.contains("期中考试\n2025-04-25"));
	}

	@Test
	public void aFailedExamListEndsTheLoading() {
		// Swaps in a failing handler for the exam list route before sign-in, so the first load
		// fails.
		app.server.route("chat.infoHandler.exam_list2", (Route) (s, body) -> Route.fail("busy"));
		assertNotNull(app.signIn("T1001", "123456"));
		ExamActivity exams = (ExamActivity) app.launch(ExamActivity.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		// The loading dialog must close even though the load failed, and the list must stay empty.
		assertTrue(app.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals(0, list(exams).getCount());
	}

	@Test
	public void teacherSeesTheClassTableAndSwitchesSubjects() {
		ExamActivity exams = examList("T1001");
		Activity table = tapExam(exams, 1);
		assertTrue(table instanceof ExamScoreActivity);
		assertTrue(app.until(() -> grid(table).length() > 0, 5000));
		String text = AppDriver.screenText(table);
		for (String s : new String[] { "期中考试", "一年级一班", "2025-04-25", "语文 数学 英语", "267.5", "综", "语", "数", "英" }) {
			assertTrue(s + " in\n" + text, text.contains(s));
		}
		// The header row comes first, then rows ordered by total: 269 ranks above 266.
		assertEquals("排名 姓名 总成绩 语文 数学 英语 1 张华 269 94 87 88 2 李明 266 85 98 83", grid(table));

		LinearLayout tabs = (LinearLayout) AppDriver.view(table, "new_exam_score_guide");
		// Child 2 is the maths tab; the tabs run 综, 语, 数, 英.
		tabs.getChildAt(2).performClick();
		assertEquals("排名 姓名 数学 1 李明 98 2 张华 87", grid(table));
		// The average is (98 + 87) / 2 = 92.5.
		assertEquals("92.5", ((TextView) AppDriver.view(table, "new_exam_score_avg")).getText().toString());
	}

	@Test
	public void classTableRanksManyStudentsWithTiesInOrder() throws Exception {
		// 40 more students in the class, many sharing a maths score
		for (int i = 0; i < 40; i++) {
			// Adds users S2100 to S2139 to class C01.
			String u = "S2" + (100 + i);
			app.server.state.add("users", new JSONObject().put("username", u).put("name", "生" + i).put("usertype", 0)
					.put("class_id", "C01").put("school_id", "S01").put("id_card", "ID" + u));
			app.server.state.add("scores", new JSONObject().put("exam_id", "X02").put("student", u).put("course_id", "K02")
					.put("score", 60 + (i * 7) % 30));
		}
		Activity table = tapExam(examList("T1001"), 1);
		assertTrue(app.until(() -> grid(table).length() > 0, 5000));
		((LinearLayout) AppDriver.view(table, "new_exam_score_guide")).getChildAt(2).performClick();
		String[] cells = grid(table).split(" ");
		int previousRank = 0;
		// Starting at the largest int lets the first row pass the order check.
		int previousScore = Integer.MAX_VALUE;
		// Skips the three header cells and then steps one row at a time: rank, name, score.
		for (int i = 3; i < cells.length; i += 3) {
			int rank = Integer.parseInt(cells[i]);
			int score = Integer.parseInt(cells[i + 2]);
			assertTrue(grid(table), score <= previousScore);
			// Ties share a rank and the next lower score gets one more: 98, 98, 87 rank 1, 1, 2.
			assertEquals(grid(table), score == previousScore ? previousRank : previousRank + 1, rank);
			previousRank = rank;
			previousScore = score;
		}
		// 42 rows: the two seeded students plus the 40 added above.
		assertEquals(42 * 3, cells.length - 3);
	}

	@Test
	public void parentSeesTheChildsResult() {
		ExamActivity exams = examList("P1001");
		Activity result = tapExam(exams, 1);
		assertTrue(result instanceof ExamScoreOwnerActivity);
		ListView rows = (ListView) AppDriver.view(result, "new_score_owner_list");
		assertTrue(app.until(() -> rows.getCount() == 3, 5000));
		String text = AppDriver.screenText(result);
		// Labels and values are separated by newlines on screen; each subject line shows score,
		// class average and rank.
		for (String s : new String[] { "期中考试", "一年级一班", "2025-04-25", "排名：\n2", "总分：\n266", "班级平均分：\n267.5",
				"语文\n85\n89.5\n2", "数学\n98\n92.5\n1", "英语\n83\n85.5\n2" }) {
			assertTrue(s + " in\n" + text, text.contains(s));
		}
	}

	@Test
	public void scoreAnalysisDrawsTrendAndBiasCharts() {
		assertNotNull(app.signIn("T1001", "123456"));
		Activity analyse = app.launch(ScoreAnalyseActivity.class);
		// Gives the initial loads time to fill the spinners before picking.
		app.run(1500);
		pick(analyse, "analyse_class_or_child_view", "一年级一班");
		pick(analyse, "analyse_stu_view", "李明");
		AppDriver.click(analyse, "analyse_cousre_view");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The grid lives in the dialog, so its id is resolved by name through the activity's
		// resources.
		GridView courses = (GridView) dialog.findViewById(
				analyse.getResources().getIdentifier("query_grid_id_view", "id", analyse.getPackageName()));
		// Six cells: the select-all cell plus the five courses listed below.
		assertTrue(app.until(() -> courses.getChildCount() == 6, 3000));
		((ViewGroup) courses.getChildAt(0)).getChildAt(0).performClick(); // 全选
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(100);
		assertEquals("语文,数学,英语,体育,音乐", ((TextView) AppDriver.view(analyse, "analyse_cousre_view")).getText().toString());

		AppDriver.click(analyse, "qushi_analyse_bt");
		GraphicalView line = chart(analyse);
		assertEquals("line", line.getKind());
		// A trend chart is a line chart with one series per course and one point per exam: Chinese
		// 88 then 85.
		assertEquals("语文 88 85 数学 95 98 英语 79 83", series(line.getDataset()));

		pick(analyse, "analyse_exam_view", "期中考试");
		AppDriver.click(analyse, "pianke_analyse_bt");
		// Polls until the bar chart replaces the earlier line chart as the container's first
		// child.
		assertTrue(app.until(() -> "bar".equals(chart(analyse).getKind()), 5000));
		assertEquals("语文 85 数学 98 英语 83", series(chart(analyse).getDataset()));
	}

	private GraphicalView chart(Activity a) {
		ViewGroup graph = (ViewGroup) AppDriver.view(a, "anayse_graph_view0");
		// Charts are added asynchronously, so this waits for one to appear.
		assertTrue(app.until(() -> graph.getChildCount() > 0, 5000));
		return (GraphicalView) graph.getChildAt(0);
	}

	private static String series(XYMultipleSeriesDataset d) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < d.getSeriesCount(); i++) {
			s.append(d.getSeriesAt(i).getTitle());
			for (int j = 0; j < d.getSeriesAt(i).getItemCount(); j++) {
				// The cast truncates, so 88.5 would print as 88.
				s.append(' ').append((int) d.getSeriesAt(i).getY(j));
			}
			s.append(' ');
		}
		return s.toString().trim();
	}
}
