/*
 * Lets the user write a diary entry in a chosen category. The user's categories are loaded into a
 * spinner. A dialog can add a category, and after a successful add the list is loaded again.
 * submitDiary validates the input and sends the entry. Every request replies through handler, and
 * the static helpers take the activity and work on its package-visible fields. initViews must set
 * app and username before initData loads categories, and initIntent must create categoryAdapter
 * before a category reply is parsed.
 */
package com.galronix.gui.activity.space;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.DiaryCategory;
import com.galronix.blog.BlogService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryWriteActivity extends BaseActivity {

	private TextView titleView;
	private Button submitButton;
	private Button addCategoryButton;
	/**
	 * Backing list of categoryAdapter. parseCategories changes it only through the adapter.
	 */
	private List categories;  // 日志分类列表
	
	/**
	 * Holds DiaryCategory items, and the spinner shows each item's toString().
	 */
	ArrayAdapter categoryAdapter;
	Spinner categorySpinner;
	EditText titleEdit;
	EditText contentEdit;
	/**
	 * This field and categoryAddView are replaced each time the add dialog opens, so addCategory
	 * reads the newest dialog's text.
	 */
	EditText categoryNameEdit;  // 类别名称输入
	View categoryAddView;
	
	BlogService blogService;
	AyeduApplication app;
	private String username;
	
	/**
	 * Receives the replies to the category-list, category-add and article-add requests.
	 */
	Handler handler = new DiaryWriteHandler(this);
	
	// 分类列表重设
	final void loadCategories() {
		try {
			PomeloClient client = PomeloConnector.getChatClient(app);
			JSONObject object = new JSONObject();
			object.put("username", username);
			object.put("client_id", "");
			object.put("client_param", "");
			PomeloRequest.sendPomeloRequest(this, client, "chat.blogHandler.blog_cat_list", object, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One listener instance serves both the submit and the add-category buttons.
	 */
	private View.OnClickListener clickListener = new DiaryWriteClickListener(this);
	
	@Override
	public final void initViews() {
		setContentView(R.layout.diary_write_page_view);

		// 编辑类型
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extras.getInt("write_diary_type");
		}
		
		blogService=new BlogService();
		app = (AyeduApplication) getApplication();
		// loadCategories sends this name, so it must be set before initData.
		username=app.getUserName();
	}

	@Override
	public final void initData() {
		// 获取日志分类
		loadCategories();
	}

	@Override
	public final void initListeners() {
		submitButton.setOnClickListener(clickListener);
		addCategoryButton.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		titleEdit = (EditText) findViewById(R.id.write_diary_title);
		categories = new ArrayList();
		// Starts empty, so the spinner has no selection until the first category reply arrives.
		categoryAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, categories);
		categoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner = (Spinner) findViewById(R.id.diary_write_category);
		categorySpinner.setAdapter(categoryAdapter);
		contentEdit = (EditText) findViewById(R.id.write_diary_content);
		submitButton = (Button) findViewById(R.id.write_diary_submit);
		addCategoryButton = (Button) findViewById(R.id.diary_category_add);
	}

	@Override
	public void onResume() {
		super.onResume();
		titleView.setText("写日志");
	}

	// 解析日志分类列表并刷新下拉框
	static void parseCategories(DiaryWriteActivity activity, JSONObject object) throws JSONException {
		// A failed reply leaves the old list. On success the list is cleared first, so a reload
		// after adding a category does not duplicate entries.
		if (CommonUtils.isSuccess(object)) {
			JSONArray jsonArray = object.getJSONArray("data");
			activity.categoryAdapter.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				DiaryCategory category = new DiaryCategory();
				category.typeId = jsonObject.getString("TYPEID");
				category.typeName = jsonObject.getString("TYPENAME");
				activity.categoryAdapter.add(category);
			}
			activity.categoryAdapter.notifyDataSetChanged();
		}
	}

	// 校验输入后提交日志
	static void submitDiary(DiaryWriteActivity activity) throws JSONException {
		// Checks title, then content, then category, and shows only the first problem. If title
		// and content are both empty, only the title prompt appears. A JSONException here goes to
		// the caller.
		String title = activity.titleEdit.getText().toString();
		String content = activity.contentEdit.getText().toString();
		if (TextUtils.isEmpty(title)) {
			CommonUtils.showDialog(activity, "提示", "请填写日志标题");
		} else if (TextUtils.isEmpty(content)) {
			CommonUtils.showDialog(activity, "提示", "请填写日志内容");
		} else {
			Object selectedItem = activity.categorySpinner.getSelectedItem();
			// getSelectedItem returns null while the adapter is empty.
			if (selectedItem == null) {
				CommonUtils.showDialog(activity, "提示", "请选择日志类别");
			} else {
				DiaryCategory category = (DiaryCategory) selectedItem;
				activity.showLoading();
				PomeloClient client = PomeloConnector.getChatClient(activity.app);
				JSONObject object = new JSONObject();
				object.put("title", title);
				object.put("cat_id", category.typeId);
				object.put("body", content);
				object.put("client_id", "");
				object.put("client_param", "");
				PomeloRequest.sendPomeloRequest(activity, client, "chat.blogHandler.blog_article_add", object, activity.handler);
			}
		}
	}

	/**
	 * On success it refreshes the personal space and closes. On failure the activity stays open
	 * with the text intact for a retry.
	 */
	static void onDiarySubmitted(DiaryWriteActivity activity, JSONObject object) {
		if (CommonUtils.isSuccess(object)) {
			CommonUtils.showDialog(activity, "写日志", "日志提交成功！");
			PersonalSpaceActivity.refreshCurrentFragment();
			activity.finish();
		} else {
			CommonUtils.showDialog(activity, "写日志", "日志提交失败，请重试！");
		}
	}

	/**
	 * Inflates a fresh view for each dialog, so no text carries over from a previous one.
	 */
	static void showAddCategoryDialog(DiaryWriteActivity activity) {
		activity.categoryAddView = activity.getLayoutInflater().inflate(R.layout.diary_category_add_page, null);
		activity.categoryNameEdit = (EditText) activity.categoryAddView.findViewById(R.id.diary_category_add_name);
		new AlertDialog.Builder(activity).setTitle("创建日志分类")
				.setIcon(android.R.drawable.ic_dialog_info).setView(activity.categoryAddView)
				.setPositiveButton("确定", new DiaryConfirmDialogListener(activity))
				.setNegativeButton("取消", new DiaryDismissDialogListener(activity))
				.create().show();
	}

	/**
	 * Reloads the list so the new category shows up. A failed reply changes nothing.
	 */
	static void onCategoryAdded(DiaryWriteActivity activity, JSONObject object) {
		if (CommonUtils.isSuccess(object)) {
			activity.loadCategories();
		}
	}

	static void addCategory(DiaryWriteActivity activity) {
		String name = activity.categoryNameEdit.getText().toString();
		// An empty name is refused.
		if ("".equals(name)) {
			CommonUtils.showDialog(activity, "提示", "请输入日志类别");
		} else {
			activity.showLoading();
			try {
				PomeloClient client = PomeloConnector.getChatClient(activity.app);
				JSONObject object = new JSONObject();
				object.put("cat_name", name);
				object.put("client_id", "");
				object.put("client_param", "");
				PomeloRequest.sendPomeloRequest(activity, client, "chat.blogHandler.blog_cat_add", object, activity.handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
