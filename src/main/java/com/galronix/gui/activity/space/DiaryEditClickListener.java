/*
 * Click listener bound to one diary row that opens DiaryEditActivity for that diary. It passes the
 * diary's id, title, category name and category id as extras.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.view.View;

import com.galronix.model.entity.RecordInfo;

//编辑点击事件
final class DiaryEditClickListener implements View.OnClickListener {
	private DiaryListAdapter adapter;
	private final RecordInfo diary;
	
	DiaryEditClickListener(DiaryListAdapter adapter,RecordInfo diary){
		this.adapter = adapter;
		this.diary = diary;
	}
	
	@Override
	public final void onClick(View view) {
		// The activity is started from the context the adapter was built with, not from the
		// clicked view.
		Intent diaryIntent = new Intent(adapter.context,DiaryEditActivity.class);
		// The content extra is sent as null.
		diaryIntent.putExtra("diaryId", diary.diaryId);
		diaryIntent.putExtra("diaryTitle", diary.title);
		diaryIntent.putExtra("diaryCategory", diary.categoryName);
		diaryIntent.putExtra("diaryCategoryId", diary.categoryId);
		diaryIntent.putExtra("diaryContent", (String) null);
		adapter.context.startActivity(diaryIntent);
	}
}
