/*
 * Async task that decodes an image file off the UI thread and shows it in the photo activity. The
 * loading bar is visible only while decoding runs.
 */
package com.galronix.gui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

final class BitmapLoadTask extends AsyncTask {
	private PhotoActivity activity;
	
	BitmapLoadTask(PhotoActivity parent) {
		activity = parent;
	}	

	
	@Override
	protected final void onPreExecute() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String photo = ((String[]) params)[0];
		return BitmapFactory.decodeFile(photo);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		activity.loadingBar.setVisibility(View.GONE);
		// decodeFile returns null when the file cannot be decoded, and setting a null bitmap
		// leaves the view empty.
		activity.photoView.setImageBitmap(bitmap);
	}
	
}
