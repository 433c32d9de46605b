package com.galronix.gui.activity.hwork;

import com.galronix.gui.widget.OnScrollDownListener;

final class LookRefreshListener implements OnScrollDownListener {

	private NewHomeWorkLookActivity activity;

	LookRefreshListener(NewHomeWorkLookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		// Requests the list and the title count with argument 0, then ends the pull-to-refresh
		// state.
		activity.requestList();
		activity.requestTitleCount(0);
		activity.refreshView.onRefreshComplete();
	}
}
