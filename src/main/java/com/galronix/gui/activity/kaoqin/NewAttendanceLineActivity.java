/*
 * Shows one user's card records as a timeline of day rows, starting with the ten days before the
 * picked date up to that date. initIntent reads user_id and user_name from the launching intent
 * and binds the adapter to records, and initData sends the first request. requestRecords empties
 * dayRecords and asks for a range, and the reply goes to LineHandler. onRecordsReply picks
 * LineLoadTask for a plain load, or LineRefreshTask when a paging flag is set. resetPaging clears
 * both flags and restoredSelection.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.AttendanceLineAdapter;
import com.galronix.gui.widget.DatePickerDialog;
import com.galronix.gui.widget.PullToRefreshView;
import com.galronix.model.entity.CheckInRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One student's attendance timeline, one row a day (newest first), 11 days a page.
 */
public class NewAttendanceLineActivity extends BaseActivity {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 matches SUNDAY (1) and index 6 matches
	 * SATURDAY (7).
	 */
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	DatePickerDialog dialog;
	String selectedDate;
	String startDate;
	String endDate;
	TextView dateInput;
	List records;
	AttendanceLineAdapter adapter;
	/** day key to its records, newest day first; holds one reply's days */
	Map dayRecords = new TreeMap(Collections.reverseOrder());
	Handler handler = new LineHandler(this);
	int restoredSelection;
	/**
	 * When either flag is 1, onRecordsReply sends the next reply to LineRefreshTask; resetPaging
	 * sets both back to 0.
	 */
	int appendOlder;
	int prependNewer;
	ListView listView;
	PullToRefreshView refreshView;
	private String userId;
	private String userName;
	private TextView titleView;
	private TextView nameView;
	private TextView searchButton;

	@Override
	public final void initViews() {
		setContentView(R.layout.new_kaoqin_line_page);
	}

	@Override
	public final void initIntent() {
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent must carry user_id and
		// user_name.
		userId = bundle.getString("user_id");
		userName = bundle.getString("user_name");
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		nameView = (TextView) findViewById(R.id.new_kaoqin_line_user);
		dateInput = (TextView) findViewById(R.id.new_kaoqin_line_date);
		searchButton = (TextView) findViewById(R.id.new_kaoqin_line_search);
		refreshView = (PullToRefreshView) findViewById(R.id.new_kaoqin_line_refresh);
		listView = (ListView) findViewById(R.id.new_kaoqin_line_list);
		records = new ArrayList();
		adapter = new AttendanceLineAdapter(this, records);
		listView.setAdapter(adapter);
	}

	@Override
	public final void initListeners() {
		dateInput.setOnClickListener(new LineDateClickListener(this));
		searchButton.setOnClickListener(new LineSearchClickListener(this));
		refreshView.setOnRefreshListener(new LineScrollUpListener(this));
		refreshView.setOnScrollDownListener(new LineScrollDownListener(this));
	}

	@Override
	public final void initData() {
		titleView.setText(R.string.main_kaoqin_line);
		nameView.setText(userName);
		selectedDate = CommonUtils.todayDate();
		dateInput.setText(selectedDate);
		// Ten days back plus the selected day make the first page of eleven days; for example, the
		// 15th gives the 5th to the 15th, both ends included.
		startDate = shiftDate(this, selectedDate, -10);
		endDate = selectedDate;
		requestRecords(this, startDate, endDate);
	}

	/** The date picked in the calendar dialog goes into the date field. */
	@Override
	public final void showMessage(String text) {
		dateInput.setText(text);
		// dialog stays null until the calendar is opened; the text is set either way.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	void resetPaging() {
		restoredSelection = 0;
		appendOlder = 0;
		prependNewer = 0;
	}

	/** "yyyy-MM-dd" to its weekday, e.g. "周一". */
	String formatWeekday(String day) {
		// A date that does not parse yields an empty label instead of an exception. The parser and
		// the Calendar both use the default time zone, so the weekday matches the given date.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
		} catch (ParseException e) {
			return "";
		}
		return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Puts a record under its day key and creates the day's list on first use, so records keep
	 * their arrival order within a day. In a reversed TreeMap such as dayRecords, the days stay
	 * newest first.
	 */
	void addRecord(Map days, String dayKey, CheckInRecord record) {
		List list = (List) days.get(dayKey);
		if (list == null) {
			list = new ArrayList();
			days.put(dayKey, list);
		}
		list.add(record);
	}

	/** The "yyyy-MM-dd" date moved by the given number of days. */
	static String shiftDate(NewAttendanceLineActivity activity, String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		try {
			// On a parse error the trace is printed and c keeps the current time, so the shift is
			// counted from now.
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.add rolls over month and year ends; for example, the 1st of a month shifted by
		// -1 gives the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format.format(c.getTime());
	}

	/** Asks for the user's card records from start to end; the reply comes to LineHandler. */
	static void requestRecords(NewAttendanceLineActivity activity, String start, String end) {
		// each reply's rows are built from its own days only
		activity.dayRecords.clear();
		JSONObject body = new JSONObject();
		try {
			body.put("username", activity.userId);
			body.put("start_date", start);
			body.put("end_date", end);
			body.put("client_id", "");
			body.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AyeduApplication app = (AyeduApplication) activity.getApplication();
		PomeloRequest.sendPomeloRequest(activity, PomeloConnector.getConnectedClient(app), "chat.cardHandler.card_data_view", body, activity.handler);
	}

	/** A page reply is merged by LineRefreshTask, any other fills the list by LineLoadTask. */
	static void onRecordsReply(NewAttendanceLineActivity activity, JSONObject reply) {
		// The flags are read when the reply arrives, not when the request was sent, so they must
		// not change while a request is pending.
		if (activity.appendOlder == 1 || activity.prependNewer == 1) {
			new LineRefreshTask(activity).execute(new JSONObject[] { reply });
		} else {
			new LineLoadTask(activity).execute(new JSONObject[] { reply });
		}
	}
}
