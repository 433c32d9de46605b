package com.galronix.gui.activity.hwork;

import com.galronix.gui.widget.OnScrollDownListener;

final class LookRefreshListener implements OnScrollDownListener {

	private NewHomeWorkLookActivity activity;

	LookRefreshListener(NewHomeWorkLookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollDown() {
		// Requests the next page, marks it as a load-more (items are kept), then ends the
		// scroll-down state.
		activity.requestList();
		NewHomeWorkLookActivity.markLoadMore(activity, 0);
		activity.refreshView.onLoadMoreComplete();
	}
}
