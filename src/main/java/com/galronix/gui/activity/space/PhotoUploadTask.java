/*
 * onPreExecute shows the loading dialog, and doInBackground builds three arrays aligned by index.
 * onPostExecute then runs on the main thread: it sends the arrays through uploadPhotos, clears the
 * selection and refreshes the grid.
 */
package com.galronix.gui.activity.space;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galronix.common.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encodes the picked photos (and their thumbnails) as base64 off the main thread, then sends them
 * to the chosen album, one request a photo. params: the album's type id, the selection's
 * path-to-thumbnail entries.
 */
final class PhotoUploadTask extends AsyncTask<Object, Void, Object[]> {
	private UploadPhotoActivity activity;

	PhotoUploadTask(UploadPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showLoading();
	}

	@Override
	protected Object[] doInBackground(Object... params) {
		String typeId = (String) params[0];
		// The entries are copied into a list so they can be indexed. The set's iteration order,
		// which is pick order for a LinkedHashMap, fixes the order of all three arrays.
		List<Map.Entry> entries = new ArrayList<Map.Entry>((Set<Map.Entry>) params[1]);
		String[] thumbContents = new String[entries.size()];
		String[] contents = new String[entries.size()];
		String[] fileNames = new String[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			String path = (String) entries.get(i).getKey();
			String thumbPath = (String) entries.get(i).getValue();
			contents[i] = ImageUtils.fileToBase64(path);
			// Without an existing thumbnail file, a thumbnail is made from the full image and
			// compressed instead, for example when the recorded thumbnail path is null.
			if (thumbPath != null && new File(thumbPath).exists())
				thumbContents[i] = ImageUtils.fileToBase64(thumbPath);
			else
				thumbContents[i] = ImageUtils.compressedBase64(ImageUtils.createThumbnail(BitmapFactory.decodeFile(path)));
			fileNames[i] = UploadPhotoActivity.buildFileName(activity, path);
		}
		return new Object[] { thumbContents, contents, fileNames, new String[] { typeId } };
	}

	@Override
	protected void onPostExecute(Object[] result) {
		UploadPhotoActivity.uploadPhotos(activity, result);
		// The photos are on their way: the next pick starts from an empty selection.
		UploadPhotoActivity.clearSelection(activity);
		activity.photoGridAdapter.refresh();
	}
}
