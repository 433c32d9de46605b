/*
 * Drives the app under Robolectric against a local server that AppDriver starts before each test
 * and stops after it. The tests cover three screens: the weekly course table, the drag-and-zoom
 * image viewer and the exam countdown. Timetable tests sign in and open CourseShowActivity, either
 * by intent or through the home menu grid. They wait until the evening label appears, then compare
 * the flattened screen text. Image tests build a PNG in memory and pass it as a local file path or
 * a server URL, then send synthetic touches and read back the view's image matrix.
 */
package com.galronix.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.galronix.AppDriver;
import com.galronix.gui.activity.chart.ImageDragScale;
import com.galronix.gui.activity.course.CourseShowActivity;
import com.galronix.gui.activity.exam.ExamBeforeActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The weekly timetable, the image viewer and the exam countdown screen. */
@RunWith(RobolectricTestRunner.class)
public class TimetableImageTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own driver and
	 * server.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void start() {
		// Runs before each test so that sign-in and screen loads reach a freshly started server;
		// the @After method stops it even when a test fails.
		app.startServer();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void timetableShowsTheWeekBySection() {
		assertNotNull(app.signIn("S1001", "123456"));
		// the home menu's timetable entry passes the shown class as user_class_id
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseShowActivity.class);
		intent.putExtra("user_class_id", "C01");
		Activity table = app.open(intent);
		// The evening row is the last section of the table, so its label appearing means the table
		// has been filled; the wait ends after 5000 ms.
		assertTrue(app.until(() -> AppDriver.screenText(table).contains("晚上"), 5000));
		// Newlines become spaces so that the header, section labels and cells compare as one line
		// of space-separated tokens, with "-" marking an empty slot.
		String text = AppDriver.screenText(table).replace('\n', ' ');
		// Seven weekday headers come first, then the morning row; the last two columns (the
		// weekend) stay empty.
		assertTrue(text, text.contains("周一 周二 周三 周四 周五 周六 周日 上午 语文 数学 语文 数学 英语 - -"));
		assertTrue(text, text.contains("下午 体育 音乐 体育 音乐 体育 - -"));
		// evening slots 13 and 15 (no 14): both rows are shown
		assertTrue(text, text.endsWith("晚上 英语 - - - - - - - - 音乐 - - - -"));
	}

	@Test
	public void timetableFromTheHomeMenuListsEachSectionsPeriodsInOrder() throws Exception {
		// Locks the server's shared state so this edit cannot interleave with the server reading
		// the same table.
		synchronized (app.server.state) {
			// Drops class C01's seeded rows so that only the four rows added below are in the
			// table.
			app.server.state.remove("timetable", "class_id", "C01");
			// periods 16, 13, 9 and 2 on Monday to Thursday
			for (int day = 1; day <= 4; day++) {
				// Day d takes period {16,13,9,2}[d-1] and course K0d: Monday 16, Tuesday 13,
				// Wednesday 9, Thursday 2.
				app.server.state.add("timetable", new JSONObject().put("class_id", "C01").put("weekday", day)
						.put("timeslot", new int[] { 16, 13, 9, 2 }[day - 1]).put("course_id", "K0" + day));
			}
		}
		Activity main = app.signIn("S1001", "123456");
		GridView menu = (GridView) AppDriver.view(main, "main_guid_view");
		// Clicks menu entry 0 by building its view from the adapter; the position and id passed
		// are both 0.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// Picks up the screen the click started, waiting up to 3000 ms.
		Activity table = app.follow(3000);
		assertTrue(table instanceof CourseShowActivity);
		assertTrue(app.until(() -> AppDriver.screenText(table).contains("晚上"), 5000));
		String text = AppDriver.screenText(table).replace('\n', ' ');
		// Traced: period 2 falls in the morning on Thursday and period 9 in the afternoon on
		// Wednesday. In the evening, period 13 (Tuesday) gets its own row above period 16
		// (Monday), all under one label.
		assertTrue(text, text.endsWith("上午 - - - 体育 - - - 下午 - - 英语 - - - - 晚上 - 数学 - - - - - 语文 - - - - - -"));
	}

	/**
	 * Encodes a blank 64×48 RGB image as PNG through javax.imageio, which needs no Android
	 * classes.
	 */
	private static byte[] png() throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * xy holds interleaved x,y pairs, one pair per pointer, and pointer ids run 0..n-1; an odd
	 * trailing value is dropped by the integer division. The remaining obtain arguments set meta
	 * and button state 0, precision 1 and device, edge flags, source and flags 0.
	 */
	private static void touch(ImageView view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void imageViewerShowsAFileDragsZoomsAndCloses() throws Exception {
		File file = File.createTempFile("picture", ".png");
		Files.write(file.toPath(), png());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDragScale.class);
		intent.putExtra("image_file_show", file.getPath());
		Activity viewer = app.open(intent);
		ImageView image = (ImageView) AppDriver.view(viewer, "img");
		assertNotNull(image.getDrawable());

		// A one-finger drag from (10,10) to (60,40) should translate the image by (50,30), which
		// also assumes the matrix starts untranslated.
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		touch(image, MotionEvent.ACTION_MOVE, 60, 40);
		touch(image, MotionEvent.ACTION_UP, 60, 40);
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		assertEquals(50f, m[Matrix.MTRANS_X], 0.01f);
		assertEquals(30f, m[Matrix.MTRANS_Y], 0.01f);

		// The first finger is down at x=100; the second lands at x=200 with pointer index 1 packed
		// into the action, so the fingers start 100 px apart.
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// The fingers spread to 50 and 250, so they are now 200 px apart; 200/100 gives the
		// expected scale of 2.
		touch(image, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		image.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);

		// The close button must finish the viewer.
		AppDriver.click(viewer, "image_close_bt");
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void imageViewerDownloadsThePictureFromTheServer() throws Exception {
		String path = app.server.storeFile("pic", png(), "png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDragScale.class);
		// The viewer is given the server's file base joined with the stored path, so it has to
		// download the picture.
		intent.putExtra("image_content_path", app.server.fileBase() + path);
		Activity viewer = app.open(intent);
		ImageView image = (ImageView) AppDriver.view(viewer, "img");
		// The download and decode finish later, so the test polls for a drawable for up to 5000
		// ms.
		assertTrue(app.until(() -> image.getDrawable() != null, 5000));
	}

	@Test
	public void examCountdownOpensAndDrawsItsNumber() {
		Activity countdown = app.launch(ExamBeforeActivity.class);
		android.view.View view = AppDriver.view(countdown, "exam_before_date_count");
		// The view must be laid out with a non-zero size, because Bitmap.createBitmap rejects a
		// width or height of zero.
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The legacy shadow canvas records draw calls as text; a "Bitmap" entry shows that an
		// image was drawn before the text.
		assertTrue(drawn.getDescription(), drawn.getDescription().contains("Bitmap"));
		// The first text drawn on the canvas must be the counter's number.
		assertEquals("99", drawn.getDrawnTextEvent(0).text);
	}
}
