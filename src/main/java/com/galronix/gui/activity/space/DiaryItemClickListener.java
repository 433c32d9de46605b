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

	DiaryItemClickListener(DiaryListAdapter adapter, RecordInfo diary) {
		owner = adapter;
		this.diary = diary;
	}

	@Override
	public final void onClick(View v) {

		// The extra keys form the contract with the detail screen. RecordInfo fields carry other
		// meanings here: location is the diary id, author the category, subtitle the category id,
		// description the user id.
		Intent intent = new Intent(owner.context, DeatilDiaryShowActivity.class);
		intent.putExtra("diaryTitle", diary.title);//标题
		intent.putExtra("diaryId", diary.location);//日志ID
		intent.putExtra("diaryCategory", diary.author);//日志类型
		intent.putExtra("diaryCategoryId", diary.subtitle);//日志类型ID
		intent.putExtra("diaryDate", diary.date);//日志时间
		intent.putExtra("userId",diary.description);
		owner.context.startActivity(intent);
	}
}
