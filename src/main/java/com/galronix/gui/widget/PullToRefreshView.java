package com.galronix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around a list: pulling the list down at its top calls the refresh
 * listener, pulling it up at its bottom calls the scroll-down (load more) listener.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int TRIGGER = 60;
	private ActionCallback refreshListener;
	private OnScrollDownListener scrollDownListener;
	private TextView headerView;
	private String lastUpdated = "";
	private float downY;
	/** 1 pulling down, -1 pulling up, 0 none */
	private int pullState;
	private final int touchSlop;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setVisibility(View.GONE);
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(ActionCallback listener) {
		refreshListener = listener;
	}

	public void setOnScrollDownListener(OnScrollDownListener listener) {
		scrollDownListener = listener;
	}

	public void onRefreshComplete(String time) {
		lastUpdated = time == null ? "" : time;
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		headerView.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		headerView.setVisibility(View.GONE);
	}

	private AdapterView findList() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView list = findList();
		if (list == null || list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean atBottom() {
		AdapterView list = findList();
		if (list == null || list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = e.getY();
				pullState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = e.getY() - downY;
				if (dy > touchSlop && atTop()) {
					pullState = 1;
				} else if (dy < -touchSlop && atBottom()) {
					pullState = -1;
				}
				return pullState != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - downY;
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = e.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pullState == 1) {
					headerView.setText((dy >= TRIGGER ? "松开刷新" : "下拉刷新") + " " + lastUpdated);
					headerView.setVisibility(View.VISIBLE);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (pullState == 1 && dy >= TRIGGER && refreshListener != null) {
					headerView.setText("正在刷新...");
					refreshListener.invoke();
				} else if (pullState == -1 && -dy >= TRIGGER && scrollDownListener != null) {
					headerView.setText("正在加载...");
					scrollDownListener.onScrollDown();
				} else {
					headerView.setVisibility(View.GONE);
				}
				pullState = 0;
				return true;
			case MotionEvent.ACTION_CANCEL:
				headerView.setVisibility(View.GONE);
				pullState = 0;
				return true;
		}
		return super.onTouchEvent(e);
	}
}
