/*
 * Opens the diary detail screen when a diary row is clicked, passing the diary's title, id,
 * category name and id, date and author id as intent extras.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.view.View;

import com.galronix.model.entity.RecordInfo;

/**
 * 日记条目点击监听器
 *
 */
final class DiaryItemClickListener implements View.OnClickListener {
	private final RecordInfo diary;
	private DiaryListAdapter owner;

	/**
	 * The adapter supplies the context that builds the intent and starts the screen.
	 */
	DiaryItemClickListener(DiaryListAdapter adapter, RecordInfo diary) {
		owner = adapter;
		this.diary = diary;
	}

	@Override
	public final void onClick(View v) {

		// The extra keys form the contract with the detail screen.
		Intent intent = new Intent(owner.context, DeatilDiaryShowActivity.class);
		intent.putExtra("diaryTitle", diary.title);//标题
		intent.putExtra("diaryId", diary.diaryId);//日志ID
		intent.putExtra("diaryCategory", diary.categoryName);//日志类型
		intent.putExtra("diaryCategoryId", diary.categoryId);//日志类型ID
		intent.putExtra("diaryDate", diary.date);//日志时间
		intent.putExtra("userId",diary.authorId);
		owner.context.startActivity(intent);
	}
}
