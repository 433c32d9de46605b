/*
 * Handles a tap on one grid thumbnail and enforces a pick limit. The limit adds
 * PhotoSelection.selectedPaths to this adapter's selectedCount and compares the sum with
 * PicSelectActivity.maxCount. Below the limit a tap toggles either way. At or above it a tap can
 * only deselect, and a selection attempt posts message 0 to the adapter's handler instead. Each
 * change updates the holder's views directly, then the count, the listener and both path maps.
 */
package com.galronix.gui.activity.space;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.galronix.gui.activity.R;

final class ThumbClickListener implements View.OnClickListener {

	private final ImageGridViewHolder holder;

	private final int position;
	private ImageGridAdapter adapter;

	ThumbClickListener(ImageGridAdapter adapter, int position, ImageGridViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		ImageItem item = (ImageItem) adapter.images.get(position);
		String path = item.imagePath;
		// With maxCount 9 and 4 photos picked earlier, a fifth pick here makes 4 + 4 = 8, which is
		// below 9, so the tap is allowed. At 9 only deselection works.
		if (PhotoSelection.selectedPaths.size() + adapter.selectedCount < PicSelectActivity.maxCount) {
			item.isSelected = !item.isSelected;
			if (item.isSelected) {
				holder.checkView
						.setImageResource(R.drawable.icon_data_select);
				holder.labelView
						.setBackgroundResource(R.drawable.bgd_relatly_line);
				adapter.selectedCount++;
				if (adapter.listener != null) {
					adapter.listener
							.onSelectionChanged(adapter.selectedCount);
				}
				// 照片路径和缩略图路径
				adapter.selectedPaths.put(path, path);
				adapter.selectedThumbs.put(path, item.thumbnailPath);
			} else if (!item.isSelected) {
				holder.checkView.setImageResource(-1);
				holder.labelView.setBackgroundColor(Color.TRANSPARENT);
				adapter.selectedCount--;
				if (adapter.listener != null) {
					adapter.listener
							.onSelectionChanged(adapter.selectedCount);
				}
				adapter.selectedPaths.remove(path);
				adapter.selectedThumbs.remove(path);
			}
		} else if (!(PhotoSelection.selectedPaths.size() + adapter.selectedCount < PicSelectActivity.maxCount)) {
			if (item.isSelected) {
				item.isSelected = !item.isSelected;
				holder.checkView.setImageResource(-1);
				holder.labelView.setBackgroundColor(Color.TRANSPARENT);
				adapter.selectedCount--;
				if (adapter.listener != null) {
					adapter.listener
							.onSelectionChanged(adapter.selectedCount);
				}
				adapter.selectedPaths.remove(path);
				adapter.selectedThumbs.remove(path);
			} else {
				Message.obtain(adapter.handler, 0).sendToTarget();
			}
		}
	}
}
