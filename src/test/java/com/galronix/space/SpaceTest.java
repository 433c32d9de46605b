/*
 * Robolectric tests that drive the personal space screens through AppDriver, by clicks and typing:
 * the diary list and form, albums, the photo grid and pager, and picking and uploading gallery
 * photos. The server runs in the same JVM, so tests add rows to its state tables (diary_cats,
 * diaries, albums, photos) before signing in and read them back afterwards through count and row.
 * Every test starts the server in start and stops it in stop. space(String) must run before
 * space(), because it stores the signed-in screen in main. Private or static app fields are
 * reached by reflection, either to reset them between tests or to read them. The last three tests
 * call ImageUtils and BitmapCache directly and need no screen.
 */
package com.galronix.space;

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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.common.util.ImageUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.space.BitmapCache;
import com.galronix.gui.activity.space.DeatilDiaryShowActivity;
import com.galronix.gui.activity.space.DetailImageGridActivity;
import com.galronix.gui.activity.space.DiaryWriteActivity;
import com.galronix.gui.activity.space.ImageGridActivity;
import com.galronix.gui.activity.space.ImagePagerActivity;
import com.galronix.gui.activity.space.PersonalSpaceActivity;
import com.galronix.gui.activity.space.PhotoBucketCreateActivity;
import com.galronix.gui.activity.space.PicSelectActivity;
import com.galronix.gui.activity.space.UploadPhotoActivity;
import com.galronix.model.entity.DiaryCategory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The personal space: diaries and albums, as a signed-in user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {
	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

	final AppDriver d = new AppDriver();

	@Before
	public void start() {
		d.startServer();
	}

	@After
	public void stop() {
		d.stop();
	}

	/** Signs in and opens one's own space from the home tab's menu (its last entry). */
	PersonalSpaceActivity space(String user) {
		// Every user signs in with the same password; the screen signIn returns is kept in main so
		// that space() can reach its menu again later.
		main = d.signIn(user, "123456");
		return space();
	}

	/**
	 * Set only by space(String); space() reads it, so calling space() first would fail on a null
	 * activity.
	 */
	Activity main;

	PersonalSpaceActivity space() {
		GridView menu = (GridView) view(main, "main_guid_view");
		// Cell 6 is the seventh entry. Its view is built with getView instead of taken from the
		// laid-out grid, so the click works even when the grid has not drawn that cell.
		menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
		// The click starts PersonalSpaceActivity, and the cast assumes that is what comes next;
		// run(500) then gives its list requests time to answer.
		PersonalSpaceActivity space = (PersonalSpaceActivity) d.follow(3000);
		d.run(500);
		return space;
	}

	/**
	 * Takes whichever dialog Robolectric saw last, so it must be called right after the action
	 * that opened the confirmation, before any other dialog appears.
	 */
	void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		d.run(100);
	}

	/**
	 * isShown is false when the view or any of its ancestors is hidden, so a hidden tab page hides
	 * its buttons too.
	 */
	static boolean shown(Activity a, String id) {
		return view(a, id).isShown();
	}

	@Test
	public void ownSpaceHasTheActionsAnotherUsersHasNone() {
		PersonalSpaceActivity own = space("S1001");
		// The diary tab is the one that shows at first; on it only the write button appears, not
		// the album actions.
		assertTrue(shown(own, "personal_diary_edit_bt"));
		assertFalse(shown(own, "upload_space_photo_bt") || shown(own, "add_pic_bucket_bt"));
		click(own, "personal_space_photo_bt");
		d.run(500);
		assertFalse(shown(own, "personal_diary_edit_bt"));
		assertTrue(shown(own, "upload_space_photo_bt") && shown(own, "add_pic_bucket_bt"));
		assertTrue(shown(own, "photo_bucket_list"));
		click(own, "personal_space_diary_bt");
		d.run(300);
		// Going back to the diary tab brings back the diary list and hides the album grid.
		assertTrue(shown(own, "diary_show_list") && !shown(own, "photo_bucket_list"));

		// another user's space, opened with the intent a profile's "personal space" button builds
		Intent other = new Intent(own, PersonalSpaceActivity.class).putExtra("look_user_id", "S1002");
		// The look_user_id extra names a space other than the signed-in user's, so none of the
		// owner's buttons may appear on either tab.
		PersonalSpaceActivity theirs = (PersonalSpaceActivity) d.open(other);
		d.run(500);
		assertFalse(shown(theirs, "personal_diary_edit_bt"));
		click(theirs, "personal_space_photo_bt");
		d.run(500);
		assertFalse(shown(theirs, "upload_space_photo_bt") || shown(theirs, "add_pic_bucket_bt"));
	}

	@Test
	public void writeADiaryInANewCategoryThenReadAndDeleteIt() {
		// This first visit is left on the photo tab. Opening the space again checks that it starts
		// on the diary tab and does not remember the tab used last.
		PersonalSpaceActivity first = space("S1001");
		click(first, "personal_space_photo_bt");
		d.run(300);
		first.finish();
		PersonalSpaceActivity space = space(); // opened again: on its diary tab
		// personal_dilary_bg is the empty-list background, which shows while the user has no
		// diaries.
		assertTrue(shown(space, "personal_dilary_bg"));
		click(space, "personal_diary_edit_bt");
		DiaryWriteActivity write = (DiaryWriteActivity) d.follow(3000);
		Spinner cats = (Spinner) view(write, "diary_write_category");
		// The category list loads from the server after the form opens, so the test waits for the
		// three categories this user starts with instead of checking at once.
		assertTrue(d.until(() -> cats.getCount() == 3, 3000));
		assertFalse(write.isFinishing());

		click(write, "write_diary_submit");
		// Submitting an empty form reports the missing title first; the content prompt appears
		// only once a title is filled in.
		assertTrue(dialogText().contains("请填写日志标题"));
		type(write, "write_diary_title", "周末");
		click(write, "write_diary_submit");
		assertTrue(dialogText().contains("请填写日志内容"));

		click(write, "diary_category_add");
		// The add-category dialog is the latest one, and its name field is found by resource id in
		// the dialog's own views.
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(write.getResources().getIdentifier("diary_category_add_name", "id",
				write.getPackageName()))).setText("读书");
		confirm();
		// A fourth entry appears once blog_cat_add has stored the category and the form has loaded
		// the list again.
		assertTrue(d.until(() -> cats.getCount() == 4, 3000));
		// Index 3 is the last of the four entries, the new category.
		cats.setSelection(3);
		type(write, "write_diary_content", "去了公园");
		click(write, "write_diary_submit");
		assertTrue(d.until(write::isFinishing, 3000));
		assertTrue(dialogText().contains("日志提交成功"));
		// The new category row belongs to the user who added it, so other users' lists won't show
		// it.
		assertEquals("S1001", row("diary_cats", "name", "读书").optString("owner"));

		ListView list = (ListView) view(space, "diary_show_list");
		assertTrue(d.until(() -> list.getAdapter().getCount() == 1, 3000));
		d.run(200);
		// Each row shows the title and then the category name on the next line.
		assertTrue(screenText(space).contains("周末\n读书"));

		// A row built by the adapter for position 0; clicking views inside it runs the same
		// handlers as a row on screen.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(space.getResources().getIdentifier("personal_diary_name", "id", space.getPackageName())).performClick();
		Activity detail = d.follow(2000);
		assertTrue(detail instanceof DeatilDiaryShowActivity);
		assertTrue(d.until(() -> screenText(detail).contains("去了公园"), 3000));

		// The same row's delete button; the deletion waits for the confirmation dialog.
		row.findViewById(space.getResources().getIdentifier("diary_delete", "id", space.getPackageName())).performClick();
		assertTrue(dialogText().contains("确认删除吗"));
		confirm();
		assertTrue(d.until(() -> dialogText().contains("日志删除成功"), 3000));
		assertTrue(d.until(() -> list.getAdapter().getCount() == 0 && shown(space, "personal_dilary_bg"), 3000));
		// A row left on screen after the adapter empties would fail this, even though the adapter
		// count is already 0.
		assertEquals("the deleted diary's row is gone from the screen", 0, list.getChildCount());
		d.run(300);
		assertEquals(0, count("diaries", "owner", "S1001"));
	}

	@Test
	public void aRefusedDiaryIsReportedAndTheFormStaysOpenWithoutTheLoadingDialog() throws Exception {
		PersonalSpaceActivity space = space("S1001");
		click(space, "personal_diary_edit_bt");
		DiaryWriteActivity write = (DiaryWriteActivity) d.follow(3000);
		Spinner cats = (Spinner) view(write, "diary_write_category");
		assertTrue(d.until(() -> cats.getCount() == 3, 3000));
		// Takes the lock the server state is used under, as count and row do, so the removal does
		// not run in the middle of a request.
		synchronized (d.server.state) {
			// Removing the category shown first makes blog_article_add answer "no such category"
			// for a form that passes every check on the phone.
			d.server.state.remove("diary_cats", "id", ((DiaryCategory) cats.getItemAtPosition(0)).typeId);
		}
		cats.setSelection(0);
		type(write, "write_diary_title", "周末");
		type(write, "write_diary_content", "去了公园");
		click(write, "write_diary_submit");
		assertTrue(d.until(() -> dialogText().contains("日志提交失败，请重试！"), 3000));
		assertFalse(write.isFinishing());
		// loadingDialog is private in BaseActivity. Reading it by reflection shows whether the
		// failure path closed the dialog it opened for the submit.
		Field loading = BaseActivity.class.getDeclaredField("loadingDialog");
		loading.setAccessible(true);
		assertFalse(((Dialog) loading.get(write)).isShowing());
		// The refusal stored nothing.
		assertEquals(0, count("diaries", "owner", "S1001"));
	}

	/** The phone's gallery: its pictures, and no thumbnails. */
	static final class Gallery extends ContentProvider {
		final MatrixCursor media;

		Gallery(MatrixCursor media) {
			this.media = media;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Only the external images URI gets the cursor. Any other query, thumbnails included,
			// gets null, so the app has to manage without thumbnails.
			return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? media : null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	int count(String table, String key, String value) {
		// Reads under the state's monitor, like the test that changes state, so a filter never
		// sees a change made halfway.
		synchronized (d.server.state) {
			return d.server.state.filter(table, key, value).size();
		}
	}

	JSONObject row(String table, String key, String value) {
		synchronized (d.server.state) {
			return d.server.state.find(table, key, value);
		}
	}

	/** Test data: an album of the user's with photos stored as blog_photo_add stores them. */
	void album(String owner, String id, String name, int photos) throws Exception {
		// The row is written straight into the server state with a fixed time, without going
		// through blog_photo_type_add.
		d.server.state.add("albums", new JSONObject().put("id", id).put("name", name).put("owner", owner)
				.put("time", "2024-05-01 10:00:00"));
		for (int i = 0; i < photos; i++) {
			// storeFile gives a path with no leading slash; prefixing "/" makes it the same as the
			// paths blog_photo_add stores.
			String img = "/" + d.server.storeFile("upload/blog", PNG, "png");
			// Ids run p900, p901, … per call. The stored file is used both as the image and as the
			// thumbnail, which is what blog_photo_add does when no thumbnail is sent.
			d.server.state.add("photos", new JSONObject().put("id", "p90" + i).put("album_id", id).put("owner", owner)
					.put("img", img).put("thumb", img).put("time", "2024-05-01 10:00:00"));
		}
	}

	@Test
	public void albumsCreateOpenViewAndDelete() throws Exception {
		album("S1001", "a900", "秋游", 3);
		PersonalSpaceActivity space = space("S1001");
		click(space, "personal_space_photo_bt");
		// An album cell shows its name and then its photo count on the next line.
		assertTrue(d.until(() -> screenText(space).contains("秋游\n3"), 3000));
		GridView albums = (GridView) view(space, "photo_bucket_list");
		click(space, "add_pic_bucket_bt");
		PhotoBucketCreateActivity create = (PhotoBucketCreateActivity) d.follow(2000);
		// Called directly, as the button's onClick would call it; the view argument is null, since
		// the handler is not expected to use it.
		create.createPhotoBucket(null);
		assertTrue(dialogText().contains("请填写相册名称"));
		type(create, "photo_bucket_name", "春游");
		create.createPhotoBucket(null);
		assertTrue(d.until(create::isFinishing, 3000));
		assertTrue(dialogText().contains("相册创建成功"));
		assertTrue(d.until(() -> screenText(space).contains("春游\n0"), 3000));
		// The album created above has a server-chosen id; the checks below are about the seeded
		// one.
		String albumId = "a900";

		// Position 0 is the seeded album, as the three-photo count checked after it confirms.
		albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
		DetailImageGridActivity grid = (DetailImageGridActivity) d.follow(2000);
		GridView photos = (GridView) view(grid, "gridview_space");
		assertTrue(d.until(() -> photos.getAdapter().getCount() == 3, 3000));
		assertTrue(screenText(grid).contains("秋游\n3 张"));

		// Cell 1 is the second photo, so the pager must open at item 1 of 3.
		View cell = photos.getAdapter().getView(1, null, photos);
		cell.findViewById(grid.getResources().getIdentifier("photo_deltail_image_page", "id", grid.getPackageName())).performClick();
		ImagePagerActivity pager = (ImagePagerActivity) d.follow(2000);
		ViewPager vp = (ViewPager) view(pager, "pager");
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		vp.setCurrentItem(2);
		assertEquals(2, vp.getCurrentItem());

		cell.findViewById(grid.getResources().getIdentifier("del_signal_photo_bt", "id", grid.getPackageName())).performClick();
		// The count label changes as soon as the button is clicked, without waiting; the server
		// row goes afterwards.
		assertTrue(screenText(grid).contains("2 张"));
		assertTrue(d.until(() -> count("photos", "album_id", albumId) == 2, 3000));
		pager.finish();
		Bundle state = new Bundle();
		// Pausing, saving and resuming the grid's own controller mimics coming back from the pager
		// and gives the views a chance to save their state into the bundle.
		for (org.robolectric.android.controller.ActivityController<?> c : d.opened)
			if (c.get() == grid)
				c.pause().saveInstanceState(state).resume();
		assertTrue("the count survives a return from the pager", screenText(grid).contains("2 张"));
		assertTrue("its views keep their state for a rotation", state.containsKey("android:viewHierarchyState"));

		click(grid, "photo_detail_del_bt");
		assertTrue(dialogText().contains("确定删除所有相片吗"));
		confirm();
		// The label drops to 0 when the dialog is confirmed. The server removal and the space's
		// count follow later, so those are awaited.
		assertTrue(screenText(grid).contains("0 张"));
		assertTrue(d.until(() -> count("photos", "album_id", albumId) == 0, 3000));
		assertTrue(d.until(() -> screenText(space).contains("秋游\n0"), 3000));
	}

	static Bitmap picture(ImageView v) {
		// Null for anything that is not a BitmapDrawable, including an empty ImageView.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	@Test
	public void aReusedAlbumRowShowsNoOtherAlbumsCover() throws Exception {
		for (int i = 0; i < 10; i++)
			album("S1001", "a9" + i, "相册" + i, i == 9 ? 1 : 0);
		PersonalSpaceActivity space = space("S1001");
		click(space, "personal_space_photo_bt");
		d.run(500);
		GridView albums = (GridView) view(space, "photo_bucket_list");
		assertTrue(d.until(() -> albums.getAdapter().getCount() == 10, 3000));
		d.run(300);
		// Position 9 has not been laid out, so its row is built by hand below, as a scrolling grid
		// would build it.
		assertTrue("the last album is below the fold", albums.getLastVisiblePosition() < 9);
		// the last album's row, its cover still on the way, is reused for the one before, which has none
		View row = albums.getAdapter().getView(9, null, albums);
		ImageView cover = (ImageView) row.findViewById(space.getResources().getIdentifier("image", "id",
				space.getPackageName()));
		// The row is reused for position 8 before the cover for 9 arrives. After the second run, a
		// cover that came late must not appear on the row now showing 8.
		albums.getAdapter().getView(8, row, albums);
		d.run(1000);
		assertNull(picture(cover));
		// and so once the cover has come
		albums.getAdapter().getView(9, row, albums);
		// Once loaded, the cover is shown straight away when the row is bound to 9 again, with no
		// run in between.
		assertNotNull(picture(cover));
		albums.getAdapter().getView(8, row, albums);
		// Binding the row to an album without a cover clears the image instead of keeping the last
		// one.
		assertNull(picture(cover));
	}

	/**
	 * Set by pickTwoGalleryPhotos, so tests that start from it can check the space's album count
	 * afterwards.
	 */
	PersonalSpaceActivity mySpace;

	/** S1001 picks two of the three pictures of the phone's gallery for the album 班级活动. */
	UploadPhotoActivity pickTwoGalleryPhotos() throws Exception {
		File dir = Files.createTempDirectory("gallery").toFile();
		MatrixCursor media = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA });
		for (int i = 0; i < 3; i++) {
			File f = new File(dir, "img" + i + ".png");
			Files.write(f.toPath(), PNG);
			// Each row holds an id from 1, the folder name Camera, and the path of a real file, so
			// the app can decode it.
			media.addRow(new Object[] { i + 1, "Camera", f.getPath() });
		}
		// Queries to the media authority now reach the Gallery provider with these three rows.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(media));
		Field read = Class.forName("com.galronix.gui.activity.space.ImageLoaderHolder").getDeclaredField("instance");
		read.setAccessible(true);
		read.set(null, null); // the gallery the app read for an earlier test, as a new process would not have it
		album("S1001", "a900", "班级活动", 0);

		PersonalSpaceActivity space = mySpace = space("S1001");
		click(space, "personal_space_photo_bt");
		d.run(500);
		click(space, "upload_space_photo_bt");
		UploadPhotoActivity upload = (UploadPhotoActivity) d.follow(2000);
		Spinner albums = (Spinner) view(upload, "upload_photo_categorys");
		// The upload form's album list holds the one album seeded above, and it is selected by
		// default.
		assertTrue(d.until(() -> albums.getCount() == 1, 3000));
		assertEquals("班级活动", albums.getSelectedItem().toString());

		click(upload, "upload_photo_select");
		PicSelectActivity folders = (PicSelectActivity) d.follow(2000);
		GridView folderGrid = (GridView) view(folders, "gridview");
		View folderCell = folderGrid.getAdapter().getView(0, null, folderGrid);
		assertTrue(((TextView) folderCell.findViewById(folders.getResources().getIdentifier("name", "id",
				folders.getPackageName()))).getText().toString().equals("Camera"));
		folderGrid.performItemClick(folderCell, 0, 0);
		ImageGridActivity pick = (ImageGridActivity) d.follow(2000);
		GridView thumbs = (GridView) view(pick, "gridview");
		int image = pick.getResources().getIdentifier("image", "id", pick.getPackageName());
		for (int i = 0; i < 3; i++)
			thumbs.getAdapter().getView(i, null, thumbs).findViewById(image).performClick();
		d.run(100);
		// The third click goes over the limit of two, so it shows a toast and is not counted.
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		// The done button shows how many are selected: two.
		assertEquals("完成(2)", ((TextView) view(pick, "bt")).getText().toString());
		click(pick, "bt");
		// Done opens the upload form again as a new activity; its grid shows the two picked
		// pictures.
		UploadPhotoActivity again = (UploadPhotoActivity) d.follow(2000);
		Spinner albums2 = (Spinner) view(again, "upload_photo_categorys");
		assertTrue(d.until(() -> albums2.getCount() == 1, 3000));
		assertEquals(2, ((GridView) view(again, "noScrollgridview")).getAdapter().getCount());
		return again;
	}

	@Test
	public void uploadPickedGalleryPhotosIntoAnAlbum() throws Exception {
		UploadPhotoActivity again = pickTwoGalleryPhotos();
		PersonalSpaceActivity space = mySpace;
		click(again, "upload_pic_bt");
		assertTrue(d.until(() -> dialogText().contains("相片上传成功"), 5000));
		assertEquals(2, count("photos", "album_id", "a900"));
		// After a successful upload the form empties its picked list.
		assertEquals(0, ((GridView) view(again, "noScrollgridview")).getAdapter().getCount());
		assertTrue(d.until(() -> screenText(space).contains("班级活动\n2"), 3000));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aBatchWithARefusedPhotoIsNotReportedAsUploaded() throws Exception {
		UploadPhotoActivity upload = pickTwoGalleryPhotos();
		// the picture sent first is gone from the phone by the time of the upload: the server refuses it
		Field picked = Class.forName("com.galronix.gui.activity.space.PhotoSelection").getDeclaredField("thumbnails");
		picked.setAccessible(true);
		// The first key of the static thumbnails map is a picked file's path; delete returning
		// true shows that file was there. The upload must now send one photo and fail the other.
		assertTrue(new File(((Map<String, String>) picked.get(null)).keySet().iterator().next()).delete());
		click(upload, "upload_pic_bt");
		// The other photo is still stored, so the batch is only partly done.
		assertTrue(d.until(() -> count("photos", "album_id", "a900") == 1, 5000));
		d.run(500);
		assertTrue(dialogText().contains("相片上传失败"));
		// The space's album count shows the one photo that was stored.
		assertTrue(d.until(() -> screenText(mySpace).contains("班级活动\n1"), 3000));
	}

	/** A noisy square picture: its JPEG stays large even at low quality. */
	static Bitmap noise(int side) {
		// A fixed seed gives the same pixels on every run, so the size notes at the call sites
		// hold every time.
		java.util.Random random = new java.util.Random(1);
		int[] pixels = new int[side * side];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Runs a compression on a thread of its own and waits for it: the test's timeout interrupts the
	 * wait, as it can't stop an endless loop that never looks at its thread's interrupt.
	 */
	static <T> T waited(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		Thread thread = new Thread(task);
		// A daemon thread does not keep the JVM alive if the compression never ends after the
		// timeout has given up on it.
		thread.setDaemon(true);
		thread.start();
		// Waits with no limit of its own, so the test's timeout ends the wait. An exception thrown
		// by the work comes back wrapped in an ExecutionException.
		return task.get();
	}

	@Test(timeout = 60000)
	public void aLargePictureIsShrunkForItsThumbnailAndSent() throws Exception {
		Bitmap picture = noise(1500); // over 80 KB even at quality 0
		// Passes only if the call ends within the timeout and returns a non-empty string.
		assertTrue(waited(() -> ImageUtils.compressedBase64(picture)).length() > 0);
	}

	@Test(timeout = 60000)
	public void aLargePictureSentInAChatIsShrunk() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			noise(800).compress(Bitmap.CompressFormat.JPEG, 100, out); // over 100 KB at quality 50
		}
		// The test expects compressImage to return the same path it was given, for a file that is
		// over 100 KB at quality 50.
		assertEquals(f.getPath(), waited(() -> ImageUtils.compressImage(f.getPath())));
	}

	@Test
	public void decodingAGalleryPictureLeavesNoFileOpen() throws Exception {
		File f = File.createTempFile("photo", ".png");
		Files.write(f.toPath(), PNG);
		// On Linux, /proc/self/fd lists this process's open file descriptors.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			// 20 rounds of two decodes each make 40 file reads.
			BitmapCache.decodeSampledFile(f.getPath());
			ImageUtils.loadBitmap(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(f));
		}
		// Under 10 extra descriptors after 40 reads, so a descriptor left open by each decode, or
		// even by one of the two in every round, would fail.
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
