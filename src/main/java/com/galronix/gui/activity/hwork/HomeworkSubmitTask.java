/*
 * Runs the publish activity's publishHomework for one entity on a background thread, showing the
 * loading indicator before and hiding it after; the same entity object is passed back.
 */
package com.galronix.gui.activity.hwork;

import android.os.AsyncTask;

import com.galronix.model.entity.NewHWorkLookEntity;

final class HomeworkSubmitTask extends AsyncTask<NewHWorkLookEntity, Void, NewHWorkLookEntity> {

	private NewHWorkPublishActivity activity;
	
	HomeworkSubmitTask(NewHWorkPublishActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected NewHWorkLookEntity doInBackground(NewHWorkLookEntity... params) {
		NewHWorkLookEntity entity = params[0];
		activity.publishHomework(entity);
		return entity;
	}
	
	@Override
	protected void onPostExecute(NewHWorkLookEntity result) {
		activity.hideLoading();
	}
	
	@Override
	protected void onPreExecute() {
		activity.showLoading();
	}

}
