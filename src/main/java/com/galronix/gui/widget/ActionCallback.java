package com.galronix.gui.widget;

/**
 * Called when the list of a PullToRefreshView is pulled down (refresh).
 */
public interface ActionCallback {
	void invoke();
}
