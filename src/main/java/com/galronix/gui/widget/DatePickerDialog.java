/*
 * Builds its whole layout in code: a bar with back and forward buttons around the month label, a
 * weekday row that starts on Sunday, and a calendar grid. The month Calendar starts at the current
 * time, and each button shifts it by one month. showMonth then rewrites the label and gives the
 * grid a fresh adapter. Tapping a day formats the adapter's Date for that cell and hands it to the
 * host activity, which must be a BaseActivity; the dialog stays open.
 */
package com.galronix.gui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.adapter.CalendarAdapter;
import com.galronix.gui.adapter.CalendarGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar in a dialog. The picked day goes to the host screen as "yyyy-MM-dd" through
 * {@link BaseActivity#showMessage(String)}.
 */
public class DatePickerDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	private final Activity activity;
	private final Calendar month = Calendar.getInstance();
	private final TextView monthView;
	private final Button prevButton;
	private final Button nextButton;
	private final CalendarGridView gridView;
	private CalendarAdapter adapter;

	public DatePickerDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Must come before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		prevButton = new Button(activity);
		prevButton.setText("<");
		prevButton.setOnClickListener(this);
		nextButton = new Button(activity);
		nextButton.setText(">");
		nextButton.setOnClickListener(this);
		monthView = new TextView(activity);
		monthView.setGravity(Gravity.CENTER);
		bar.addView(prevButton);
		// Zero width with weight 1 lets the label take all the room between the two buttons.
		bar.addView(monthView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(nextButton);
		root.addView(bar);

		LinearLayout week = new LinearLayout(activity);
		for (String day : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			TextView dayView = new TextView(activity);
			dayView.setText(day);
			dayView.setGravity(Gravity.CENTER);
			week.addView(dayView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(week);

		gridView = new CalendarGridView(activity);
		gridView.setOnItemClickListener(this);
		root.addView(gridView);
		setContentView(root);
		showMonth();
	}

	private void showMonth() {
		monthView.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
		// The adapter gets a copy of month.
		adapter = new CalendarAdapter(activity, (Calendar) month.clone());
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Any view other than prevButton counts as forward. Calendar.add carries across years, so
		// December plus one gives January of the next year.
		month.add(Calendar.MONTH, v == prevButton ? -1 : 1);
		showMonth();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter is the one set by the latest showMonth, so the position maps into the month that
		// is shown.
		Date date = (Date) adapter.getItem(position);
		((BaseActivity) activity).showMessage(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
	}
}
