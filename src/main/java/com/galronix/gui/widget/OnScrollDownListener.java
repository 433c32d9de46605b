/*
 * The handler must later lead to PullToRefreshView.onLoadMoreComplete, or the view keeps ignoring
 * touches.
 */
package com.galronix.gui.widget;

/**
 * Called by {@link PullToRefreshView} when the list, scrolled to its bottom, is pushed up and
 * released (load more).
 */
public interface OnScrollDownListener {
	void onScrollDown();
}
