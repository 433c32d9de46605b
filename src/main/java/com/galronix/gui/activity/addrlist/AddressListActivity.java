/*
 * Fragment that shows the contacts of one user type and one class. refreshList first tries the
 * ContactDao cache for the current type and class. When contacts are missing it requests them, and
 * ActivityHandler, UserParseTask or UserSortTask later fill displayList. Teachers and parents also
 * get a popup menu of classes or children; a choice there sets classId and becomes the
 * application's current account. The package-private fields are shared state that the listener,
 * handler and task classes in this package read and change directly.
 */
package com.galronix.gui.activity.addrlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.EntityComparator;
import com.galronix.common.util.LoadingDialog;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.chat.PersonalInfoActivity;
import com.galronix.gui.adapter.AddressAdapter;
import com.galronix.gui.adapter.PopupMenuAdapter;
import com.galronix.gui.widget.ClearEditText;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.ResourceItem;
import com.galronix.model.entity.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 通讯录界面
 */
public class AddressListActivity extends Fragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView titleText;
	private ClearEditText filterEdit;
	private TextWatcher filterWatcher = new SearchWatcher(this);
	Button stuButton, teacherButton, parentButton;
	private TextView classTitle;
	ImageView noAddressImage;

	AyeduApplication app;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so the background
	 * parse task's results are applied on that thread.
	 */
	Handler handler = new ActivityHandler(this);
	ContactDao dataStore;
	EntityComparator comparator;
	/**
	 * displayList holds the full list for the current type and class. The search filter builds its
	 * matches from it, and the adapter is given either this list itself or a filtered copy.
	 */
	List displayList;
	AddressAdapter adapter;
	private LoadingDialog loadingDialog;
	// 目标类别变量
	LabeledItem selectedClass;
	/**
	 * classId selects whose contacts are loaded. onResume takes it from the selected account for
	 * teachers and parents, and from the application for students.
	 */
	String classId;
	private String userId;
	// 班级下拉联动变量
	PopupWindow popupWindow;
	PopupMenuAdapter menuAdapter;
	List menuItems;

	/**
	 * userType is passed to the cache and the server as a string; TabClickListener sets it to 0, 1
	 * or 2.
	 */
	int userType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.address_list, container, false);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		noAddressImage = (ImageView) view
				.findViewById(R.id.addr_info_no_addr_bg);
		// These application values are read once per view creation; onResume re-reads only the
		// current account and classId, not userId or userType.
		app = (AyeduApplication) getActivity().getApplication();
		userId = app.getUserName();
		userType = app.getUserRole();
		classId = app.getClassId();
		selectedClass = app.getCurrentAccount();
		listView = (ListView) view.findViewById(R.id.address_listview);
		titleText = (TextView) view.findViewById(R.id.titlebar_homeid_chat);
		filterEdit = (ClearEditText) view.findViewById(R.id.filter_edit);
		stuButton = (Button) view.findViewById(R.id.stu_guid);
		teacherButton = (Button) view.findViewById(R.id.teacher_guid);
		parentButton = (Button) view.findViewById(R.id.parent_guid);

		comparator = new EntityComparator();
		displayList = new ArrayList();
		adapter = new AddressAdapter(view.getContext(), displayList,
				app.getServerUrl() + "head/");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		stuButton.setOnClickListener(tabClickListener);
		teacherButton.setOnClickListener(tabClickListener);
		parentButton.setOnClickListener(tabClickListener);

		filterEdit.addTextChangedListener(filterWatcher);
		dataStore = new ContactDao(getActivity());

		classTitle = (TextView) view.findViewById(R.id.titlebar_class);

		loadingDialog = new LoadingDialog(getActivity());
		// Only class teachers and parents get the class/child drop-down.
		if (app.isTeacher() || app.isParent()) {
			menuItems = new ArrayList();
			menuAdapter = new PopupMenuAdapter(getActivity(), menuItems);
			popupWindow = PomeloRequest.createPopupMenu(getActivity()
					.getLayoutInflater(), getActivity().getResources(),
					itemClickListener, menuAdapter);
			classTitle.setOnClickListener(new PopupToggleListener(this));
			// loadClassMenu must run after menuItems and menuAdapter exist, because it fills them
			// directly when the account list is already cached.
			loadClassMenu();
		}
		// The role decides which tabs are visible and which one starts highlighted; userType
		// itself was already taken from the application above, not from these branches.
		if (app.isStudent()) { // 学生
			stuButton.setVisibility(View.VISIBLE);
			teacherButton.setVisibility(View.VISIBLE);
			stuButton.setTextColor(0xff00be3a);
			teacherButton.setTextColor(0xff808080);
			stuButton.setBackgroundResource(R.drawable.tab_has_selected);
			teacherButton.setBackgroundResource(R.drawable.tab_no_selected);
			parentButton.setVisibility(View.GONE);
			classTitle.setText("");
		} else if (app.isTeacher()) { // 班主任
			stuButton.setVisibility(View.VISIBLE);
			teacherButton.setVisibility(View.VISIBLE);
			parentButton.setVisibility(View.VISIBLE);
			teacherButton.setTextColor(0xff00be3a);
			parentButton.setTextColor(0xff808080);
			stuButton.setTextColor(0xff808080);
			stuButton.setBackgroundResource(R.drawable.tab_no_selected);
			teacherButton.setBackgroundResource(R.drawable.tab_has_selected);
			parentButton.setBackgroundResource(R.drawable.tab_no_selected);
			classTitle.setText(getResources().getString(
					R.string.dropmenu_sel_class));
		} else if (app.isParent()) { // 家长
			stuButton.setVisibility(View.GONE);
			teacherButton.setVisibility(View.VISIBLE);
			parentButton.setVisibility(View.VISIBLE);
			teacherButton.setTextColor(0xff808080);
			parentButton.setTextColor(0xff00be3a);
			teacherButton.setBackgroundResource(R.drawable.tab_no_selected);
			parentButton.setBackgroundResource(R.drawable.tab_has_selected);
			classTitle.setText(getResources().getString(
					R.string.dropmenu_sel_child));
		}
		return view;
	}

	/**
	 * tab点击事件监听器
	 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen reads the contact from a UserEntity. From UserParseTask:
		// className holds CLASSNAME, gradeName holds GRADENAME, userPhone holds MOBILEPHONE and groupId holds the
		// class id.
		UserEntity userInfo = new UserEntity();
		// The position is looked up through the adapter, which may hold a filtered list, so it
		// indexes what is on screen rather than displayList.
		ResourceItem item = (ResourceItem) adapter.getItem(position);
		userInfo.setNickname(item.getUserName());
		userInfo.setAccount(item.getUserId());
		userInfo.setClassName(item.getClassName());
		userInfo.setGradeName(item.getGradeName());
		userInfo.setSchoolName(item.getSchoolName());
		userInfo.setUserPhone(item.getUserPhone());
		userInfo.setClassId(item.getGroupId());

		Intent i = new Intent(this.getActivity(), PersonalInfoActivity.class);
		i.putExtra("chat_user_info", userInfo);
		startActivity(i);
	}

	/**
	 * 加载班级/孩子下拉列表,包含班级及孩子本身的数据
	 */
	private void loadClassMenu() {
		try {
			// A null account list means nothing is cached on the application yet, so it is
			// requested. Otherwise the cached list fills the menu without the add entry, which
			// onResume then appends because the menu is one entry short.
			if (app.getAccountList() == null) {
				if (app.isParent()) {
					ContactDao.requestMyChildList(getActivity(), handler,
							app.getUserName());
				} else if (app.isTeacher()) {
					ContactDao.requestMyClassList(getActivity(), handler,
							app.getUserName());
				}
			} else {
				List data = app.getAccountList();
				menuItems.addAll(data);
				menuAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏加载对话框
	 */
	final void hideLoading() {
		// This does nothing when the dialog is absent or already closed, so every handler branch
		// can call it unconditionally.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 添加弹出菜单末尾添加项
	 */
	final void addAddItem() {
		LabeledItem addItem = null;
		// MenuItemClickListener checks the keys "-6" and "-5" to open the add-class or add-child
		// screen instead of selecting a class.
		if (app.isTeacher()) {
			addItem = new LabeledItem("-6", "添加班级", "");
			addItem.position = -5;
		} else if (app.isParent()) {
			addItem = new LabeledItem("-5", "添加孩子", "");
			addItem.position = -6;
		}
		if (addItem != null) {
			menuItems.add(addItem);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(
			this);

	/**
	 * 显示用户列表
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	final void showUsers(Object obj) {
		// obj must be a List. Only a non-empty list is passed to saveContacts, but an empty one
		// still clears the display.
		List users = (List) obj;
		if (users.size() > 0) {
			dataStore.saveContacts(users);
		}
		displayList.clear();
		displayList.addAll(users);
		adapter.notifyDataSetChanged();
	}

	/*
	 * 刷新用户数据列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		titleText.setText(getResources().getString(R.string.address_list));
		selectedClass = app.getCurrentAccount();
		if (app.isParent() || app.isTeacher()) {
			// The menu should hold the account list plus one add entry. For example, with 3
			// accounts it should have 4 entries, so a menu of 3 or fewer is rebuilt from the
			// application's list.
			int listSize = menuItems.size();
			if (app.getAccountList() != null
					&& listSize < app.getAccountList().size() + 1) {
				menuItems.clear();
				menuItems.addAll(app.getAccountList());
				addAddItem();
			}
		}
		// Students always use the application's class id. Teachers and parents use the selected
		// account's class, or fall back to the application's class id when nothing is selected.
		if (!app.isStudent() && selectedClass != null) {
			classId = selectedClass.classId;
		} else {
			classId = app.getClassId();
		}
		refreshList();
	}

	/**
	 * 刷新用户列表列表
	 */
	final void refreshList() {
		Log.d("Aybapp.AddressList", "用户类型 " + userType + " 班级ID " + classId + "用户ID "
				+ userId);
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		// Clearing the text fires SearchWatcher with an empty keyword, which points the adapter
		// back at displayList. Later changes to displayList therefore appear on screen again.
		if (!"".equals(filterEdit.getText().toString())) {
			adapter.setItems(new ArrayList());
			filterEdit.setText("");
		}
		noAddressImage.setVisibility(View.GONE);
		displayList.clear();
		// The type goes in as a string, for example "1" for the teacher tab. The cache is used
		// only when it reports no unloaded contacts and actually returns a list; otherwise the
		// server is asked.
		if (!dataStore.hasUnloadedContacts(userType + "", classId)) {
			List cachedList = dataStore.queryContactsByClass(userType + "",
					classId);
			if (cachedList != null) {
				updateList(cachedList);
				// Returning here skips the request. updateList then closes the dialog, either
				// directly or through UserSortTask.
				return;
			}
		}
		requestUsers();
	}

	/**
	 * 请求用户列表
	 */
	private void requestUsers() {
		try {
			dataStore.requestBookMemberList(getActivity(), userId, userType
					+ "", classId, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新设置item列表，异步
	 * 
	 * @param itemList
	 */
	private void updateList(List itemList) {
		displayList.clear();
		// 消除重复项
		if (itemList != null) {
			List uniqueList = new ArrayList();
			for (ResourceItem i : (List<ResourceItem>) itemList) {
				if (!(uniqueList.contains(i))) {
					uniqueList.add(i);
				}
			}
			List unloadItemList = new ArrayList();
			// The loop stops at the first item without pinyin; one such item is enough to send the
			// whole deduplicated list to UserSortTask.
			for (ResourceItem i : (List<ResourceItem>) itemList) {
				if (i.isPinyinUnset()) {
					unloadItemList.add(i);
					break;
				}
			}
			if (unloadItemList.size() > 0) {
				ResourceItem[] items = new ResourceItem[uniqueList.size()];
				uniqueList.toArray(items);
				// The task fills displayList, notifies the adapter and hides the dialog in
				// onPostExecute, so this path returns before the adapter and dialog lines below.
				new UserSortTask(this).execute(items);
				return;
			}
			displayList.clear();
			Collections.sort(uniqueList, comparator);
			displayList.addAll(uniqueList);
		}
		// With a null list, displayList stays empty, but the adapter is still reset and the dialog
		// closed.
		adapter.setItems(displayList);
		hideLoading();
	}
}
