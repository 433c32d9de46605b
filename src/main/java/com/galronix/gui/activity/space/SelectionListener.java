/*
 * Shows the pick count on ImageGridActivity's confirm button. For example, 3 gives "完成(3)".
 */
package com.galronix.gui.activity.space;

/**
 * 已选照片数变更事件监听器
 */
public class SelectionListener {

	final ImageGridActivity activity;

	SelectionListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	/**
	 * @param selectCount
	 *            已选择的照片数
	 */
	public void onSelectionChanged(int selectCount) {
		activity.confirmButton.setText("完成(" + selectCount + ")");
	}
}
