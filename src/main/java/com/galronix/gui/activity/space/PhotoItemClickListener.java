/*
 * Opens the tapped album. The click position indexes the fragment's bucketList, the same list the
 * album adapter draws from, and the bucket is handed to openBucket.
 */
package com.galronix.gui.activity.space;

import android.view.View;
import android.widget.AdapterView;

/**
 * 相册条目点击监听器
 * 
 * 
 */
final class PhotoItemClickListener implements
		AdapterView.OnItemClickListener {
	private PersonalPhotoActivity fragment;

	PhotoItemClickListener(PersonalPhotoActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ImageBucket bucket = (ImageBucket)this.fragment.bucketList
				.get(position);
		this.fragment.openBucket(bucket);
	}
}
