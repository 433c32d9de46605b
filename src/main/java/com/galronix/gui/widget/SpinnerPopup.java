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
 * Drop-down list of CheckableItem; a tapped row is handed to the listener with this popup's type.
 */
public class SpinnerPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	private final int type;
	private final CustomSpinnerAdapter adapter;
	private OnSelectedListener listener;

	public SpinnerPopup(Activity activity, int type) {
		super(activity);
		this.type = type;
		adapter = new CustomSpinnerAdapter(activity);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setBackgroundColor(0xffffffff);
		setContentView(list);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setSelectListener(OnSelectedListener listener) {
		this.listener = listener;
	}

	public void setItems(List items, int position) {
		adapter.setItems(items, position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (listener != null) {
			listener.onSelected(position, type);
		}
	}
}
