/*
 * Puts a ListView fed by a CustomSpinnerAdapter in a focusable popup that closes on a tap outside
 * it. The owner fills it with setItems and receives taps through the select listener. The listener
 * gets the row position together with the type fixed at construction.
 */
package com.galronix.gui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galronix.gui.adapter.CustomSpinnerAdapter;
import com.galronix.gui.adapter.OnSelectedListener;

import java.util.List;

/**
 * Drop-down list of CheckableItem rows. A tapped row is passed to the select listener as
 * (position, type), then the popup closes.
 */
public class SpinnerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	/**
	 * Handed back with every selection, so one listener can serve several popups and tell them
	 * apart.
	 */
	private final int type;
	private final CustomSpinnerAdapter adapter;
	private OnSelectedListener selectListener;

	public SpinnerPopup(Activity activity, int type) {
		super(activity);
		this.type = type;
		adapter = new CustomSpinnerAdapter(activity);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setSelectListener(OnSelectedListener listener) {
		this.selectListener = listener;
	}

	/** Shows items (null = none); position is the row meant as current, nothing is selected. */
	public void setItems(List items, int position) {
		adapter.setItems(items, position);
		// Tells the list to redraw once the adapter holds the new items.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes first, so the listener runs with the popup already gone; without a listener, a
		// tap only closes it.
		dismiss();
		if (selectListener != null) {
			selectListener.onSelected(position, type);
		}
	}
}
