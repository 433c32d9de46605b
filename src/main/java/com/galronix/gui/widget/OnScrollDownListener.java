package com.galronix.gui.widget;

/**
 * Called when the list of a PullToRefreshView is pulled up at its bottom (load more).
 */
public interface OnScrollDownListener {
	void onScrollDown();
}
