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
		Intent diaryIntent = new Intent(adapter.context,DiaryEditActivity.class);
		// location holds the diary id, subtitle the type id and author the type name, following
		// the mapping in DiaryHandler. The content extra is sent as null.
		diaryIntent.putExtra("diaryId", diary.location);
		diaryIntent.putExtra("diaryTitle", diary.title);
		diaryIntent.putExtra("diaryCategory", diary.author);
		diaryIntent.putExtra("diaryCategoryId", diary.subtitle);
		diaryIntent.putExtra("diaryContent", (String) null);
		adapter.context.startActivity(diaryIntent);
	}
}
