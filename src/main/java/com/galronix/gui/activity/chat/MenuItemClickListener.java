/*
 * Maps the chat screen's picture menu positions to activity launches whose results return to
 * ChatMsgActivity through request codes.
 */
package com.galronix.gui.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.galronix.common.util.ImageUtils;

import java.io.File;

/**
 * The picture grid of the chat screen: 0 the album (request 2), 1 the camera (request 1), whose
 * picture onActivityResult reads back from temp.jpg.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private ChatMsgActivity activity;

	MenuItemClickListener(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// Request code 2 tells onActivityResult the result is an album pick.
			activity.startActivityForResult(ImageUtils.createPickImageIntent(), 2);
		} else if (position == 1) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// EXTRA_OUTPUT makes the camera write the full picture to temp.jpg instead of
			// returning a small thumbnail in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			// Request code 1 marks a camera result; positions other than 0 and 1 do nothing.
			activity.startActivityForResult(intent, 1);
		}
	}
}
