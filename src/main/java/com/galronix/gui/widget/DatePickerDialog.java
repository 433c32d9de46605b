package com.galronix.gui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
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
 * Month calendar dialog. The picked day goes to the host as "yyyy-MM-dd" through
 * BaseActivity.showMessage(String); the host dismisses the dialog.
 */
public class DatePickerDialog extends Dialog {
	private final Activity activity;
	private final Calendar month = Calendar.getInstance();
	private final TextView monthView;
	private final CalendarGridView gridView;

	public DatePickerDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(activity);
		Button prev = new Button(activity);
		prev.setText("<");
		Button next = new Button(activity);
		next.setText(">");
		monthView = new TextView(activity);
		bar.addView(prev);
		bar.addView(monthView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(next);
		root.addView(bar);
		gridView = new CalendarGridView(activity);
		root.addView(gridView);
		setContentView(root);
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMonth(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMonth(1);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Date date = (Date) view.getTag();
				((BaseActivity) DatePickerDialog.this.activity).showMessage(
						new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
			}
		});
		showMonth(0);
	}

	private void showMonth(int delta) {
		month.add(Calendar.MONTH, delta);
		monthView.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
		gridView.setAdapter(new CalendarAdapter(activity, (Calendar) month.clone()));
	}
}
