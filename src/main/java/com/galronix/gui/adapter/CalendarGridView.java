/*
 * Sets up a full-width grid of seven columns with one-pixel gaps and the calendar background
 * color.
 */
package com.galronix.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galronix.gui.activity.R;

public final class CalendarGridView extends GridView {
	@SuppressWarnings("deprecation")
	public CalendarGridView(Context context) {
		super(context);
		this.context = context;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);

		setBackgroundColor(getResources().getColor(R.color.calendar_background));
		// The context must be an Activity, or this cast throws.
		Display display = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay();

		int columnWidth = display.getWidth() / 7;

		// Left padding is half of what is left after dividing the display width by 7; for example,
		// width 1080 gives columns of 154 and padding 1.
		setPadding((display.getWidth() - columnWidth * 7) / 2, 0, 0, 0);
	}

	private Context context;
}
