/*
 * Groups the thumbnail, check, title and count views of one row for ImageBucketAdapter.
 */
package com.galronix.gui.activity.space;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView thumbView;
    ImageView checkView;
    TextView titleView;
    TextView countView;

    ViewHolder(ImageBucketAdapter adapter) {}
}
