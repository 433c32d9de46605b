/*
 * When it is used for refresh, the implementer must later call
 * PullToRefreshView.onRefreshComplete, or the view ignores touches.
 */
package com.galronix.gui.widget;

/**
 * Called by {@link PullToRefreshView} when the list is pulled down and released.
 */
public interface ActionCallback {
	void invoke();
}
