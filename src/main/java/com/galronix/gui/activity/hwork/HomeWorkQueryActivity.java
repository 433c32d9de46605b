/*
 * Lets the user pick a homework status, a class (teachers only) and a course, and returns the
 * chosen values to the list screen. Each SpinnerPopup is built with a type number, 1 for status, 2
 * for class and 3 for course, and onSelected uses it to pick the list and label to update.
 * initData asks the server for the school's courses. QueryResultHandler passes the 1018 reply to
 * handleQueryResult, which hands it to HomeWorkTypeLoadTask. query() sends the selections back
 * with result code 100 and finishes. initData and initListeners use views that initIntent looks
 * up.
 */
package com.galronix.gui.activity.hwork;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.CheckableItem;
import com.galronix.gui.adapter.OnSelectedListener;
import com.galronix.gui.widget.SpinnerPopup;
import com.galronix.model.entity.LabeledItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeWorkQueryActivity extends BaseActivity implements
		OnSelectedListener {

	TextView courseItem;
	TextView classItem;
	SpinnerPopup coursePopup;
	SpinnerPopup classPopup;

	TextView statusItem;
	SpinnerPopup statusPopup;

	private TableRow classRow;

	List courseList;
	private List classList;
	private List statusList;
	private AyeduApplication app;
	private CheckableItem statusSelection;
	private CheckableItem classSelection;
	private CheckableItem courseSelection;

	private TextView titleView;

	/**
	 * Receives the course-list reply requested in initData.
	 */
	private Handler handler = new QueryResultHandler(this);

	private View.OnClickListener clickListener = new HomeWorkQueryClickListener(
			this);

	/**
	 * Each popup drops down below the tapped view and takes that view's width.
	 */
	static void showStatusPopup(HomeWorkQueryActivity activity, View view) {
		activity.statusPopup.setWidth(view.getWidth());
		activity.statusPopup.showAsDropDown(view);
	}

	static void showCoursePopup(HomeWorkQueryActivity activity, View view) {
		activity.coursePopup.setWidth(view.getWidth());
		activity.coursePopup.showAsDropDown(view);
	}

	static void showClassPopup(HomeWorkQueryActivity activity, View view) {
		activity.classPopup.setWidth(view.getWidth());
		activity.classPopup.showAsDropDown(view);
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.home_work_query_page);
		app = (AyeduApplication) getApplication();
	}

	@Override
	public final void onSelected(int index, int type) {
		if (type == 1) {
			statusSelection = (CheckableItem) statusList.get(index);
			statusItem.setText(statusSelection.label);
		} else if (type == 2) {
			classSelection = (CheckableItem) classList.get(index);
			classItem.setText(classSelection.label);
		} else if (type == 3) {
			courseSelection = (CheckableItem) courseList.get(index);
			courseItem.setText(courseSelection.label);
		}
	}

	public final void handleQueryResult(JSONObject json) {
		if (CommonUtils.isSuccess(json)) {
			// The reply is wrapped in an array for the background task; a reply without success is
			// ignored.
			new HomeWorkTypeLoadTask(this).execute(new JSONObject[] { json });
		}
	}

	@Override
	public final void initData() {

		// Only teachers get a class list, built from the account list. For other users classList
		// stays null and the class row is hidden.
		if (app.isTeacher()) {
			classList = new ArrayList();

			List classes = app.getAccountList();
			for (LabeledItem temp : (List<LabeledItem>) classes) {
				classList.add(new CheckableItem(temp.classId, temp.label));
			}
			classRow.setVisibility(View.VISIBLE);
		} else {
			classRow.setVisibility(View.GONE);
		}

		statusList = new ArrayList();
		// The server values are "1" for the in-progress label and "0" for the ended label.
		statusList.add(new CheckableItem("1", "进行中"));
		statusList.add(new CheckableItem("0", "已结束"));

		// coursePopup receives no items in this method.
		courseList = new ArrayList();

		classPopup = new SpinnerPopup(this, 2);
		classPopup.setSelectListener(this);
		classPopup.setItems(classList, 0);
		statusPopup = new SpinnerPopup(this, 1);
		statusPopup.setSelectListener(this);
		statusPopup.setItems(statusList, 0);

		coursePopup = new SpinnerPopup(this, 3);
		coursePopup.setSelectListener(this);

		PomeloRequest.requestSchoolCourses(app, handler);
	}

	@Override
	public final void initListeners() {
		statusItem.setOnClickListener(clickListener);
		classItem.setOnClickListener(clickListener);
		courseItem.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {
		classRow = (TableRow) findViewById(R.id.hwork_query_class_spiner);

		statusItem = (TextView) findViewById(R.id.hwork_query_status_item);
		classItem = (TextView) findViewById(R.id.hwork_query_class_item);
		courseItem = (TextView) findViewById(R.id.hwork_query_course_item);

		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		titleView.setText(getString(R.string.hwork_query));
	}

	/**
	 * A field the user never picked is sent as "". For example, picking only the ended status
	 * returns hwork_status "0", class_id "" and course_id "". NewHomeWorkLookActivity reads these
	 * extras when the result code is 100.
	 */
	public void query(View view) {
		Intent intent = new Intent(this, NewHomeWorkLookActivity.class);

		intent.putExtra("hwork_status",
				statusSelection == null ? "" : statusSelection.value);
		intent.putExtra("class_id", classSelection == null ? ""
				: classSelection.value);
		intent.putExtra("course_id", courseSelection == null ? ""
				: courseSelection.value);

		setResult(100, intent);
		finish();
	}

}
