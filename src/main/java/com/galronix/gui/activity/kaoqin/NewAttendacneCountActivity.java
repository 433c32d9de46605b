/*
 * Shows attendance counts for a date range, for a teacher's class, a parent's child or the user.
 * initViews sets the layout, and initIntent finds the views in it, so it must run after initViews.
 * initIntent also binds the adapter to the items list. initListeners gives one click listener to
 * the date fields, the search button and the info button. initData fills the identity fields and
 * today's range and sends the first request. The date dialogs report the picked day through
 * showMessage.
 */
package com.galronix.gui.activity.kaoqin;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.AttendanceAdapter;
import com.galronix.gui.widget.DatePickerDialog;
import com.galronix.model.entity.LabeledItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance statistics for a date range: morning, afternoon and evening rows. A teacher sees the
 * selected class, a parent the selected child, a student himself.
 */
public class NewAttendacneCountActivity extends BaseActivity {
	DatePickerDialog startDialog;
	DatePickerDialog endDialog;
	/**
	 * Created once in initIntent and handed to the adapter there, so the activity and the adapter
	 * hold the same list object.
	 */
	List items;
	AttendanceAdapter adapter;
	String startDate;
	String endDate;
	/**
	 * The teacher's user name, the parent's selected child, or the student's own user name, as set
	 * in initData.
	 */
	String userId;
	String displayName;
	/** the class code when useClassId */
	String classId;
	/**
	 * True only for a teacher; it makes searchStatistics send class_id instead of username.
	 */
	boolean useClassId;
	private Handler handler = new CountHandler(this);
	private TextView titleView;
	private TextView nameView;
	private TextView startView;
	private TextView endView;
	private ListView listView;

	@Override
	public final void initViews() {
		setContentView(R.layout.new_kaoqin_count_page);
	}

	@Override
	public final void initIntent() {
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		nameView = (TextView) findViewById(R.id.new_count_name);
		startView = (TextView) findViewById(R.id.select_start_date);
		endView = (TextView) findViewById(R.id.select_end_date);
		listView = (ListView) findViewById(R.id.new_count_list);
		items = new ArrayList();
		adapter = new AttendanceAdapter(this, items, new CountNavigator(this));
		listView.setAdapter(adapter);
	}

	@Override
	public final void initListeners() {
		CountClickListener listener = new CountClickListener(this);
		startView.setOnClickListener(listener);
		endView.setOnClickListener(listener);
		findViewById(R.id.new_count_serach_bt).setOnClickListener(listener);
		findViewById(R.id.kaoqin_item_show_dialog).setOnClickListener(listener);
	}

	@Override
	public final void initData() {
		AyeduApplication app = (AyeduApplication) getApplication();
		LabeledItem account = app.getCurrentAccount();
		// A teacher's request is by class, so classId comes from the current account. For a parent
		// or a student, classId only mirrors userId, and useClassId stays false.
		if (app.isTeacher()) {
			useClassId = true;
			userId = app.getUserName();
			classId = account.classId;
			displayName = account.label;
		} else if (app.isParent()) {
			userId = account.childId;
			classId = userId;
			displayName = account.label;
		} else {
			userId = app.getUserName();
			classId = userId;
			displayName = app.getUserName();
		}
		titleView.setText(R.string.kaoqin_count_title);
		nameView.setText(displayName);
		// Both ends start as today and are written into the text views, because searchStatistics
		// reads the range back from those views, not from these fields.
		startDate = CommonUtils.todayDate();
		endDate = startDate;
		startView.setText(startDate);
		endView.setText(endDate);
		searchStatistics();
	}

	/** The picked day goes to the field of the dialog that is open. */
	@Override
	public final void showMessage(String text) {
		// If neither dialog is showing, the picked text is dropped.
		if (startDialog != null && startDialog.isShowing()) {
			startView.setText(text);
			startDialog.dismiss();
		} else if (endDialog != null && endDialog.isShowing()) {
			endView.setText(text);
			endDialog.dismiss();
		}
	}

	/** Asks for the counts of the chosen range; the reply comes to CountHandler. */
	void searchStatistics() {
		// The fields are refreshed from the views, so a day picked through showMessage takes
		// effect on the next search.
		startDate = startView.getText().toString();
		endDate = endView.getText().toString();
		JSONObject body = new JSONObject();
		try {
			body.put("start_date", startDate);
			body.put("end_date", endDate);
			// For example, a teacher whose class code is C1 sends start_date, end_date and
			// class_id C1, while a parent sends username with the child's id.
			if (useClassId) {
				body.put("class_id", classId);
			} else {
				body.put("username", userId);
			}
			body.put("client_id", "");
			body.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AyeduApplication app = (AyeduApplication) getApplication();
		PomeloRequest.sendPomeloRequest(this, PomeloConnector.getConnectedClient(app), "chat.cardHandler.card_data_count", body, handler);
	}

	/**
	 * OK goes to CountDialogConfirmListener and Cancel to CountDialogDismissListener; both are
	 * given this activity.
	 */
	void showQRDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.kaoqin_count_info_title)
				.setMessage(R.string.kaoqin_count_info)
				.setPositiveButton(android.R.string.ok, new CountDialogConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, new CountDialogDismissListener(this))
				.show();
	}

	/** Confirming shows nothing beyond the dialog's own text. */
	void displayQrInfo() {
	}
}
