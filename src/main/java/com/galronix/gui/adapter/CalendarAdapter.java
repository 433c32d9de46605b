/*
 * Supplies a grid of 42 dates, six weeks of seven, around the month of the calendar given to the
 * constructor, and builds a new cell view for each position. buildDays fills the date list and
 * sets currentMonth, which getView uses to grey out days of other months. setSelectedDate stores
 * the selected day, rebuilds the same month and refreshes the grid.
 */
package com.galronix.gui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.common.util.CalendarDayLabel;
import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class CalendarAdapter extends BaseAdapter {
	public CalendarAdapter(Activity activity, Calendar currentDate) {
		this.selectedDate = Calendar.getInstance();
		this.today = Calendar.getInstance();
		this.monthCalendar = currentDate;

		this.activity = activity;
		this.resources = this.activity.getResources();
		this.days = buildDays();
	}

	/**
	 * Compares year, month and day fields only, so any two times on the same local day match.
	 */
	private static boolean isSameDay(Date date, Date today) {
		return date.getYear() == today.getYear()
				&& date.getMonth() == today.getMonth()
				&& date.getDate() == today.getDate();
	}

	// Builds a 6-week grid of days that covers the month of monthCalendar
	private ArrayList buildDays() {
		ArrayList dayList = new ArrayList();
		// A copy is moved, so each rebuild starts from the same month.
		Calendar monthCalendar = (Calendar) this.monthCalendar.clone();
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		currentMonth = monthCalendar.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so offset counts the days back to
		// Monday, and a Sunday start, which gives -1, is mapped to 6.
		int offset = monthCalendar.get(Calendar.DAY_OF_WEEK) - 2;
		offset = offset >= 0 ? offset : 6;
		monthCalendar.add(Calendar.DAY_OF_WEEK, -offset);
		// One more day back makes the grid start on a Sunday. For example, a month starting on a
		// Wednesday gives offset 2, steps back to Monday and then to Sunday, so the 1st lands in
		// cell 3; a month starting on a Sunday begins a full week earlier, with the 1st in cell 7.
		monthCalendar.add(Calendar.DAY_OF_MONTH, -1);

		// 42 cells reach past the month's last day even in the latest case, where the 1st is in
		// cell 7 and a 31-day month ends in cell 37.
		for (int i = 1; i <= 42; i++) {
			dayList.add(monthCalendar.getTime());
			monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		return dayList;
	}

	/**
	 * Rebuilds the days of the same month.
	 */
	public final void setSelectedDate(Calendar selectedDate) {
		// The calendar is kept by reference, so later changes to it show on the next redraw.
		this.selectedDate = selectedDate;
		this.days = buildDays();
		super.notifyDataSetChanged();
	}

	public final int getCount() {
		return days.size();
	}

	public final Object getItem(int position) {
		return days.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built on every call and convertView is not reused.
		LinearLayout layout = new LinearLayout(activity);
		layout.setId(5000 + position);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(resources.getColor(R.color.white));
		Date dateTime = (Date) this.getItem(position);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		int month = calendar.get(Calendar.MONTH);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		layout.setBackgroundColor(resources.getColor(R.color.white));
		if (dayOfWeek == Calendar.SATURDAY) {
			layout.setBackgroundColor(resources.getColor(R.color.text_6));
		} else if (dayOfWeek == Calendar.SUNDAY) {
			layout.setBackgroundColor(resources.getColor(R.color.text_7));
		}

		TextView dateView = null;
		TextView chineseDateView = new TextView(this.activity);
		chineseDateView.setGravity(Gravity.CENTER_HORIZONTAL);
		chineseDateView.setTextSize(9.0f);
		CalendarDayLabel dateLabel = new CalendarDayLabel(calendar);

		if (isSameDay(today.getTime(), dateTime)) {
			layout.setBackgroundColor(resources.getColor(R.color.event_center));
		}

		chineseDateView.setText(dateLabel.toString());

		// By the order of these calls, the background takes the selected color first, then
		// today's, then Saturday or Sunday, then white.
		if (isSameDay(selectedDate.getTime(), dateTime)) {
			layout.setBackgroundColor(resources.getColor(R.color.selection));
		} else if (isSameDay(today.getTime(), dateTime)) {
			layout.setBackgroundColor(resources
					.getColor(R.color.calendar_zhe_day));
		}

		dateView = new TextView(this.activity);
		dateView.setGravity(Gravity.CENTER_HORIZONTAL);

		// Days outside currentMonth, from the leading or trailing weeks, get the noMonth color.
		if (month == currentMonth) {
			chineseDateView.setTextColor(resources
					.getColor(R.color.ToDayText));
			dateView.setTextColor(resources.getColor(R.color.Text));
		} else {
			dateView.setTextColor(resources.getColor(R.color.noMonth));
			chineseDateView.setTextColor(resources.getColor(R.color.noMonth));
		}

		dateView.setText(String.valueOf(dateTime.getDate()));
		dateView.setId(500 + position);

		// The cell's tag carries its Date.
		layout.setTag(dateTime);
		layout.addView(dateView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(chineseDateView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return layout;
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private Calendar monthCalendar;
	private ArrayList days;
	private Activity activity;
	private Resources resources;
	private Calendar selectedDate;
	private Calendar today;
	private int currentMonth;
}
