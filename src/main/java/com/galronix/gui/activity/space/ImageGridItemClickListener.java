/*
 * On any grid item click, only asks the grid adapter to redraw. No selection changes here, and
 * position and id are not read.
 */
package com.galronix.gui.activity.space;

import android.view.View;
import android.widget.AdapterView;

final class ImageGridItemClickListener implements AdapterView.OnItemClickListener {

    private ImageGridActivity activity;

    ImageGridItemClickListener(ImageGridActivity imageGridActivity) {
        activity = imageGridActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.gridAdapter.notifyDataSetChanged();
    }
}
