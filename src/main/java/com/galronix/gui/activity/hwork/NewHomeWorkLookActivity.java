/*
 * Shows the homework list. Pages are requested with homework_list2 using the current filters, the
 * time stamp, a limit of 10 and the user name. Replies reach LookMessageHandler, and
 * handleListResult either updates the empty state or hands the page to HomeworkListLoadTask.
 * loadMode distinguishes a fresh load (-1) from a load-more (0, set by markLoadMore). Coming back
 * from the query or publish screens resets the filters, resets the time and reloads from scratch.
 */
package com.galronix.gui.activity.hwork;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.HomeWorkLookAdapter;
import com.galronix.gui.widget.OnScrollDownListener;
import com.galronix.gui.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkLookActivity extends BaseActivity {

	List items;
	private AyeduApplication app;
	private Button queryButton;
	private Button publishButton;

	private ListView listView;

	private TextView titleView;
	TextView emptyView;

	/**
	 * Time stamp sent with each request; it is set to the current time whenever the list restarts.
	 */
	String time;

	private int limit = 10;

	/**
	 * resetFilters restores this default.
	 */
	private String status = "2";

	private String classId;
	private String courseId;

	HomeWorkLookAdapter adapter;

	private String userId;

	PullToRefreshView refreshView;

	/**
	 * -1 means a fresh load that may clear the list; markLoadMore sets 0.
	 */
	int loadMode = -1;

	private OnScrollDownListener refreshListener = new LookRefreshListener(
			this);

	private Handler handler = new LookMessageHandler(this);

	/**
	 * position is ignored; only the mode changes.
	 */
	static void markLoadMore(NewHomeWorkLookActivity activity, int position) {
		activity.loadMode = 0;
	}

	/**
	 * The empty view is hidden first and shown again only when a page comes back empty while the
	 * list holds no items. A reply without success leaves the list unchanged.
	 */
	static void handleListResult(NewHomeWorkLookActivity activity, Object result) {
		activity.emptyView.setVisibility(View.GONE);
		JSONObject json = (JSONObject) result;
		if (CommonUtils.isSuccess(json)) {
			JSONArray data = null;
			try {
				data = json.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty page on a fresh load clears the old items. On a load-more it keeps them.
			if (data.length() == 0) {
				if (activity.loadMode == -1) {
					activity.items.clear();
					activity.adapter.setItems(activity.items);
				}
				if (activity.items.isEmpty()) {
					activity.emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				new HomeworkListLoadTask(activity).execute(new JSONObject[] { json });
			}
		}
	}

	static void openPublish(NewHomeWorkLookActivity activity) {
		// Request codes 1000 (publish) and 100 (query) choose the branch in onActivityResult.
		activity.startActivityForResult(new Intent(activity, NewHWorkPublishActivity.class), 1000);
	}

	static void openQuery(NewHomeWorkLookActivity activity) {
		activity.startActivityForResult(new Intent(activity, HomeWorkQueryActivity.class), 100);
	}

	/**
	 * Clears the filters and items; callers request a new list right after.
	 */
	private void resetFilters() {
		status = "2";
		classId = "";
		courseId = "";
		items.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.new_zuoye_look_page);
		app = (AyeduApplication) getApplication();
	}

	@Override
	public final void initData() {
		if (app.isTeacher()) {
			publishButton.setVisibility(View.VISIBLE);
		} else {
			publishButton.setVisibility(View.GONE);
		}

		// The starting intent must carry a "user_id" extra.
		userId = this.getIntent().getExtras().getString("user_id");
		time = CommonUtils.nowDateTime();

		// After resetFilters, classId and courseId are "" rather than null. JSONObject.put with a
		// null value removes the key, so this keeps those fields in the first request.
		resetFilters();

		requestList();
	}

	@Override
	public final void initListeners() {
		publishButton.setOnClickListener(new LookDetailClickListener(this));
		queryButton.setOnClickListener(new LookOtherClickListener(this));
	}

	@Override
	public final void initIntent() {
		emptyView = (TextView) findViewById(R.id.query_no_data);
		publishButton = (Button) findViewById(R.id.new_hw_publish);
		queryButton = (Button) findViewById(R.id.new_hw_query);

		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		refreshView = (PullToRefreshView) findViewById(R.id.new_hwork_pull_list);
		refreshView.setOnScrollDownListener(refreshListener);
		listView = (ListView) findViewById(R.id.new_look_zuoye_list_view);

		items = new ArrayList();
		adapter = new HomeWorkLookAdapter(this, items);
		listView.setAdapter(adapter);
		adapter.setActivity(this);
	}

	public final void requestList() {
		AyeduApplication app = (AyeduApplication) getApplication();

		PomeloClient client = PomeloConnector.getConnectedClient(app);

		JSONObject params = new JSONObject();

		try {
			params.put("limit", limit);
			params.put("time", time);
			params.put("status", status);
			params.put("class_id", classId);
			params.put("course_id", courseId);
			params.put("username", userId);

			params.put("client_id", "");
			params.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.homework_list2",
				params, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 0 or with no data intent is ignored.
		if (requestCode == 0 || data == null) {
			return;
		}
		// Result code 100 comes from HomeWorkQueryActivity.query. The filters are cleared and then
		// replaced by its extras, and the list restarts from the current time.
		if (resultCode == 100) {
			resetFilters();

			time = CommonUtils.nowDateTime();

			status = data.getExtras().getString("hwork_status");
			classId = data.getExtras().getString("class_id");
			courseId = data.getExtras().getString("course_id");

			loadMode = -1;

			requestList();
		} else if (requestCode == 1000) {
			resetFilters();

			time = CommonUtils.nowDateTime();

			loadMode = -1;

			requestList();
		} else if (requestCode == 1002) {
			resetFilters();

			time = CommonUtils.nowDateTime();

			loadMode = -1;

			requestList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		titleView.setText(getString(R.string.looking_homework));
	}

}
