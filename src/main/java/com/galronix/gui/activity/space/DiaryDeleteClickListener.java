package com.galronix.gui.activity.space;

import android.view.View;

import com.galronix.model.entity.RecordInfo;

/**
 * 日记删除点击监听器
 *
 */
final class DiaryDeleteClickListener implements View.OnClickListener {
	private DiaryListAdapter owner;

	private final RecordInfo diary;

	DiaryDeleteClickListener(DiaryListAdapter adapter, RecordInfo diary) {
		owner = adapter;
		this.diary = diary;
	}

	@Override
	public final void onClick(View v) {
		System.out.println("delete");
		// The diary id is passed, matching the "diaryId" extra used when a diary is opened.
		owner.fragment.showDeleteDialog(diary.diaryId);
	}
}
