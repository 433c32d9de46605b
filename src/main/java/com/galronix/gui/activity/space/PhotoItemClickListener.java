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
	private PersonalPhotoActivity activity;

	PhotoItemClickListener(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes bucketList directly, so the list must match what the adapter displays.
		ImageBucket bucket = (ImageBucket)this.activity.bucketList
				.get(position);
		this.activity.openBucket(bucket);
	}
}
