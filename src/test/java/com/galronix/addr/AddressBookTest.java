package com.galronix.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AppDriver;
import com.galronix.AyeduApplication;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.chat.ChatMsgActivity;
import com.galronix.gui.activity.chat.PersonalInfoActivity;
import com.galronix.gui.adapter.AddressAdapter;
import com.galronix.model.entity.ResourceItem;
import com.galronix.stubs.server.Route;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** The address book, from the main screen's address tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
	/**
	 * Creating a driver per test instance resets the statically cached stores, so they reopen on
	 * this test's new application.
	 */
	private final AppDriver app = new AppDriver();
	private Activity main;
	private View book;

	@Before
	public void setUp() {
		app.startServer();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in and opens the address tab; book = the address-book fragment's view. */
	private void openAddressTab(String user) {
		main = app.signIn(user, "123456");
		assertTrue(main instanceof AybAppMainActivity);
		app.run(1000);
		AppDriver.click(main, "address_list_layout");
		app.run(300);
		// The fragment at index 2 of the main screen's fragment list is taken as the address book.
		book = ((Fragment) ((AybAppMainActivity) main).fragments.get(2)).getView();
		assertNotNull(book);
		// until returns false rather than failing when no rows arrive, so the test's own assertion
		// later reports the actual text.
		app.until(() -> rows().length() > 0, 5000);
		app.run(300);
	}

	private View find(View root, String idName) {
		return root.findViewById(main.getResources().getIdentifier(idName, "id", main.getPackageName()));
	}

	private ListView list() {
		return (ListView) find(book, "address_listview");
	}

	/** The rows as the user sees them: a letter header where shown, then the name. */
	private String rows() {
		StringBuilder s = new StringBuilder();
		ListAdapter a = list().getAdapter();
		// Stops at the first item that is not a ResourceItem, so any items after it are left out;
		// a null adapter gives an empty string.
		for (int i = 0; a != null && i < a.getCount() && a.getItem(i) instanceof ResourceItem; i++) {
			// A fresh row view is built for each item, so the text follows the adapter's data
			// rather than the rows the ListView happens to have laid out.
			View row = a.getView(i, null, list());
			TextView header = (TextView) find(row, "sort_catalog");
			// Only rows with a visible header add a bracketed letter. So "[L]x [Z]y" means two
			// groups of one name each.
			if (header.getVisibility() == View.VISIBLE) {
				s.append('[').append(header.getText()).append(']');
			}
			s.append(((TextView) find(row, "addr_child_user_name")).getText()).append(' ');
		}
		return s.toString().trim();
	}

	private void tap(String idName) {
		find(book, idName).performClick();
		// Waits for a non-empty list, so a tab whose list stays empty costs the full 5 s before
		// the extra 300 ms.
		app.until(() -> !rows().isEmpty(), 5000);
		app.run(300);
	}

	@Test
	public void classContactsOfOwnTypeSortedWithAvatarsAndStored() throws Exception {
		JSONObject s2 = app.server.state.user("S1002");
		// A real PNG is stored so that the avatar download yields decodable bytes. Only the file
		// name after the last '/' is set on the user, the same form the adapter later joins to the
		// head/ URL.
		String head = app.server.storeFile("head", Files.readAllBytes(Paths.get("src/main/res/drawable/tab_has_selected.png")), "png");
		s2.put("head", head.substring(head.lastIndexOf('/') + 1));
		openAddressTab("S1001");
		assertEquals("[L]李明 [Z]张华", rows());
		ContactDao dao = new ContactDao(RuntimeEnvironment.getApplication());
		// The avatar reaches the store in the background, so the test polls for up to 5 s for
		// non-empty userHead bytes.
		assertTrue(app.until(() -> {
			ResourceItem c = dao.getContact("S1002");
			return c != null && c.getUserHead() != null && c.getUserHead().length > 0;
		}, 5000));
		// Row 1 is the second contact in sort order, the one given the avatar.
		View row = list().getAdapter().getView(1, null, list());
		app.run(300);
		assertTrue(((ImageView) find(row, "addr_child_header")).getDrawable() instanceof BitmapDrawable);
		// Two stored contacts for type "0" and class C01 show that the tab saved the whole class.
		List stored = dao.queryContactsByClass("0", "C01");
		assertEquals(2, stored.size());
		// read from the store from now on: a name changed on the server does not show
		app.server.state.user("S1001").put("name", "李明明");
		tap("stu_guid");
		assertEquals("[L]李明 [Z]张华", rows());
	}

	@Test
	public void switchingTypeTabReloadsForThatType() {
		openAddressTab("T1001");
		assertEquals("[W]王芳", rows());
		// Each type tab reloads the list, so the same signed-in teacher sees a different set of
		// people on each tab.
		tap("parent_guid");
		assertEquals("[L]李建国 [Z]张丽", rows());
		tap("stu_guid");
		assertEquals("[L]李明 [Z]张华", rows());
	}

	@Test
	public void filterByNameOrInitialsAndClearIcon() {
		openAddressTab("S1001");
		EditText filter = (EditText) find(book, "filter_edit");
		View none = find(book, "addr_info_no_addr_bg");
		// The assertions right after each setText show that the filter is applied with no wait.
		filter.setText("华");
		assertEquals("[Z]张华", rows());
		// Initials match in either case: "L" and "l" give the same single row.
		filter.setText("L");
		assertEquals("[L]李明", rows());
		filter.setText("l");
		assertEquals("[L]李明", rows());
		// A filter that matches nothing empties the list and shows the no-contacts view.
		filter.setText("Q");
		assertEquals("", rows());
		assertEquals(View.VISIBLE, none.getVisibility());
		// x lies 2 px inside the right padding, where the clear icon sits. An ACTION_UP there
		// clears the text, hides the empty view and brings back both rows.
		float x = filter.getWidth() - filter.getPaddingRight() - 2;
		filter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("", filter.getText().toString());
		assertEquals(View.GONE, none.getVisibility());
		assertEquals("[L]李明 [Z]张华", rows());
	}

	@Test
	public void classTeacherPicksAnotherClassFromTheDropDown() throws Exception {
		// A second teacher_class row for T1001 gives the drop-down 3 entries; clicking item 1
		// switches the list to class C02's students.
		app.server.state.add("teacher_class", new JSONObject().put("teacher", "T1001").put("class_id", "C02").put("course_id", "K02"));
		openAddressTab("T1001");
		tap("stu_guid");
		assertEquals("[L]李明 [Z]张华", rows());
		find(book, "titlebar_class").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) find(popup.getContentView(), "popu_menu_cotent_list");
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		// The reload happens asynchronously, so the test waits for the new class's student before
		// checking the whole list.
		app.until(() -> rows().contains("陈小雨"), 5000);
		assertEquals("[C]陈小雨", rows());
		assertFalse(popup.isShowing());
		// a type with nobody in the class empties the list
		find(book, "parent_guid").performClick();
		app.run(1500);
		assertEquals("", rows());
	}

	@Test
	public void tappingAContactOpensTheProfileAndAChat() {
		openAddressTab("S1001");
		// Position 1 is the second contact; a click with a null view still reaches the item
		// listener.
		list().performItemClick(null, 1, 1);
		Activity profile = app.follow(3000);
		assertTrue(profile instanceof PersonalInfoActivity);
		String text = AppDriver.screenText(profile);
		assertTrue(text, text.contains("张华") && text.contains("一班") && text.contains("13800000012"));
		((PersonalInfoActivity) profile).doSatartChat(profile.getWindow().getDecorView());
		// The profile's chat action was invoked directly with the decor view instead of a button
		// press, and the chat screen it starts must name the contact.
		Activity chat = app.follow(3000);
		assertTrue(chat instanceof ChatMsgActivity);
		assertTrue(AppDriver.screenText(chat).contains("张华"));
	}

	@Test
	public void failedOrDatalessMemberListReplyClosesTheLoadingDialog() throws Exception {
		// Every book_member_list request now fails, so the test checks that the loading dialog
		// still closes.
		app.server.route("chat.infoHandler.book_member_list", (Route) (s, body) -> Route.fail("busy"));
		main = app.signIn("S1001", "123456");
		app.run(1000);
		AppDriver.click(main, "address_list_layout");
		app.run(2000);
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog must exist and be hidden: an error reply must not leave it showing.
		assertTrue(loading != null && !loading.isShowing());
		// An ok reply carries no data. Clicking another type tab shows the same dialog again, and
		// it must close again.
		app.server.route("chat.infoHandler.book_member_list", (Route) (s, body) -> Route.ok());
		AppDriver.click(main, "teacher_guid");
		assertTrue(loading.isShowing());
		app.run(2000);
		assertFalse(loading.isShowing());
	}

	@Test
	public void contactsParsedAfterATabSwitchKeepTheTypeOfTheirReply() throws Exception {
		openAddressTab("T1001");
		Object fragment = ((AybAppMainActivity) main).fragments.get(2);
		// The parse task is built by reflection from its first declared constructor, with the
		// fragment, a one-contact reply and type 1.
		Constructor<?> c = Class.forName("com.galronix.gui.activity.addrlist.UserParseTask").getDeclaredConstructors()[0];
		c.setAccessible(true);
		// the teachers' reply is being parsed when the user taps the parents' tab
		Runnable parse = (Runnable) c.newInstance(fragment, new JSONArray("[{\"USERNAME\":\"T1002\",\"NAME\":\"赵刚\"}]"), 1);
		// Switching tabs before the task runs puts the tab change in the middle of parsing. The
		// stored type must stay 1, the type given to the task, and not the type of the tab now
		// showing.
		find(book, "parent_guid").performClick();
		parse.run();
		app.run(1500);
		assertEquals("1", new ContactDao(RuntimeEnvironment.getApplication()).getContact("T1002").getUserType());
	}

	@Test
	public void rowReusedBeforeItsAvatarArrivesKeepsTheNewContactsImage() throws Exception {
		String head = app.server.storeFile("head", Files.readAllBytes(Paths.get("src/main/res/drawable/tab_has_selected.png")), "png");
		main = app.signIn("S1001", "123456");
		ResourceItem zhang = new ResourceItem();
		zhang.setUserId("S1002");
		zhang.setUserName("张华");
		zhang.setNameFirstLetter("z");
		zhang.setHeaderUrl(head.substring(head.lastIndexOf('/') + 1));
		ResourceItem li = new ResourceItem();
		li.setUserId("S1001");
		li.setUserName("李明");
		li.setNameFirstLetter("L");
		// The adapter is built directly, with head/ appended to the server URL. Only the first
		// item has an avatar file name, so only it starts a download.
		AddressAdapter a = new AddressAdapter(main, Arrays.asList(zhang, li), ((AyeduApplication) main.getApplication()).getServerUrl() + "head/");
		View row = a.getView(0, null, null);
		// a lower-case key still heads its group
		assertEquals(View.VISIBLE, find(row, "sort_catalog").getVisibility());
		// Rebinds the same row view to the second item, which has no avatar URL, before the first
		// download ends. After 1.5 s the image must still be the one set for the second item, so
		// the late download must not overwrite it.
		a.getView(1, row, null);
		Drawable own = ((ImageView) find(row, "addr_child_header")).getDrawable();
		app.run(1500);
		assertSame(own, ((ImageView) find(row, "addr_child_header")).getDrawable());
	}
}
