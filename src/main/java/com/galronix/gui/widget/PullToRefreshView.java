/*
 * Turns a vertical drag on the wrapped AdapterView into refresh or load-more calls.
 * onInterceptTouchEvent watches the list's touches and takes over once a drag past the touch slop
 * starts at the list's top or bottom. onTouchEvent then updates the header or footer text until
 * release. A release at least RELEASE_DISTANCE pixels away calls the listener and sets busy, which
 * blocks all touches until onRefreshComplete or onLoadMoreComplete.
 */
package com.galronix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a list: pulling it down at its top and releasing calls the refresh listener; pushing it
 * up at its bottom and releasing calls the scroll-down (load more) listener. A header and a
 * footer line tell the state.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_DOWN = 1;
	private static final int PUSH_UP = 2;
	/** Distance in pixels a pull must reach before a release starts the action. */
	private static final int RELEASE_DISTANCE = 60;

	private TextView headerView;
	private TextView footerView;
	private AdapterView<?> adapterView;
	private ActionCallback refreshListener;
	private OnScrollDownListener scrollDownListener;
	private int touchSlop;
	private float downY;
	/**
	 * 0 while no gesture is chosen; otherwise PULL_DOWN or PUSH_UP for the rest of the current
	 * gesture.
	 */
	private int mode;
	private boolean busy;
	/**
	 * Stays null until the first onRefreshComplete, so before then the header shows no last-update
	 * line.
	 */
	private String lastUpdated;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(GONE);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		addView(headerView, 0, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(ActionCallback listener) {
		this.refreshListener = listener;
	}

	public void setOnScrollDownListener(OnScrollDownListener listener) {
		this.scrollDownListener = listener;
	}

	/** Ends a pull-down refresh; label is shown as the time of the last update. */
	public void onRefreshComplete(String label) {
		lastUpdated = label;
		busy = false;
		headerView.setVisibility(GONE);
	}

	/** Ends a scroll-down load. */
	public void onLoadMoreComplete() {
		busy = false;
		footerView.setVisibility(GONE);
	}

	/**
	 * An empty list counts as at the top. Otherwise the first item must be visible, with its top
	 * not above the list's top padding.
	 */
	private boolean atTop() {
		if (adapterView == null) {
			return false;
		}
		View first = adapterView.getChildAt(0);
		return adapterView.getCount() == 0
				|| (adapterView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= adapterView.getPaddingTop()));
	}

	private boolean atBottom() {
		if (adapterView == null) {
			return false;
		}
		int count = adapterView.getCount();
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		return count == 0
				|| (adapterView.getLastVisiblePosition() == count - 1 && (last == null || last.getBottom() <= adapterView.getHeight()));
	}

	/** Picks pull-down or push-up once the finger has moved far enough at the list's top or bottom. */
	private int decide(float dy) {
		if (dy > touchSlop && refreshListener != null && atTop()) {
			return PULL_DOWN;
		}
		if (dy < -touchSlop && scrollDownListener != null && atBottom()) {
			return PUSH_UP;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (busy) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			mode = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			mode = decide(e.getY() - downY);
		}
		// Once a mode is chosen this returns true, so the list receives a cancel and later events
		// come to onTouchEvent.
		return mode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (busy) {
			return false;
		}
		float dy = e.getY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the press, e.g. over an empty list.
			downY = e.getY();
			mode = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once set, the mode is fixed for the gesture, so moving back past the start keeps
			// pull-down and only the text changes.
			if (mode == 0) {
				mode = decide(dy);
			}
			if (mode == PULL_DOWN) {
				headerView.setVisibility(VISIBLE);
				headerView.setText((dy >= RELEASE_DISTANCE ? "松开刷新" : "下拉刷新")
						+ (lastUpdated != null ? "\n最后更新: " + lastUpdated : ""));
			} else if (mode == PUSH_UP) {
				footerView.setVisibility(VISIBLE);
				footerView.setText(-dy >= RELEASE_DISTANCE ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			int action = mode;
			mode = 0;
			headerView.setVisibility(GONE);
			footerView.setVisibility(GONE);
			// A release short of 60 px only hides the lines. After a pull-down, dy 75 shows the
			// busy header and calls refresh.
			if (action == PULL_DOWN && dy >= RELEASE_DISTANCE) {
				busy = true;
				headerView.setVisibility(VISIBLE);
				headerView.setText("正在刷新...");
				refreshListener.invoke();
			} else if (action == PUSH_UP && -dy >= RELEASE_DISTANCE) {
				busy = true;
				footerView.setVisibility(VISIBLE);
				footerView.setText("正在加载...");
				scrollDownListener.onScrollDown();
			}
			return true;
		default:
			// Cancel and any other action end the gesture without calling a listener.
			mode = 0;
			headerView.setVisibility(GONE);
			footerView.setVisibility(GONE);
			return true;
		}
	}
}
