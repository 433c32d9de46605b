package com.galronix.gui.adapter;

/**
 * Receives the chosen list position together with the selected int value.
 */
public interface OnSelectedListener {
    /**
     * <p>
     * 选中回调
     * </p>
     * 
     * @param data
     *            回调的数据
     */
    void onSelected(int position, int data);
}
