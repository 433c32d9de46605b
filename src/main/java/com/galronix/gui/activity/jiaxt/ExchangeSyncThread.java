/*
 * Runs one background request that fills the signed-in user's drop-down list. A parent asks for
 * the children, a teacher for the classes, and any other user sends nothing; the reply goes to the
 * activity's handler.
 */
package com.galronix.gui.activity.jiaxt;

/**
 * Fetches the teacher's classes or the parent's children for the home screen's drop-down; the
 * reply (1011 or 1010) reaches MessageHandler.
 */
final class ExchangeSyncThread extends Thread {
	private HomeSchoollExchangeActivity activity;

	ExchangeSyncThread(HomeSchoollExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Parent is tested first. Any exception is only printed, and the thread then ends
			// without sending a reply.
			if (activity.app.isParent())
				com.galronix.data.ContactDao.requestMyChildList(activity.getActivity(), activity.handler, activity.app.getUserName());
			else if (activity.app.isTeacher())
				com.galronix.data.ContactDao.requestMyClassList(activity.getActivity(), activity.handler, activity.app.getUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
