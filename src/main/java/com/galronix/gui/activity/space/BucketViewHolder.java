/*
 * Holds one album row's cover, name and count views, so a reused row skips view lookups.
 */
package com.galronix.gui.activity.space;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 相册viewholder
 * 
 * 
 */
final class BucketViewHolder {
	ImageView cover;
	TextView name;
	TextView count;

	BucketViewHolder(PhotoBucketAdapter adapter) {
	}
}
