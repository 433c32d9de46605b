/*
 * Adapter over the fragment's diaryList, which it holds by reference. The handler's clear and add
 * calls, followed by notifyDataSetChanged, are what redraw it. Each row is built once and its
 * child views are kept in a DiaryViewHolder stored as the row's tag. Reused rows get fresh text
 * and listeners on every call. Rows are not clickable as a whole; actions come from listeners on
 * the title and the action texts.
 */
package com.galronix.gui.activity.space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.model.entity.RecordInfo;

import java.util.List;

// # 这个类继承的是BaseAdapter
// # 主要是用于查看日志列表时展示使用,具体完成下列工作
// # 使diaryList,convertView视图显示并更新
final class DiaryListAdapter extends BaseAdapter {

	PersonalDilaryActivity fragment;    // activity的实体类
	Context context;  // 当前上下文的实体类
	private List diaries;

	public DiaryListAdapter(PersonalDilaryActivity fragment,Context context, List diaries) {
		this.fragment = fragment;
		this.context = context;
		this.diaries = diaries;
	}

	// 获取item的数目
	@Override
	public final int getCount() {
		return diaries.size();
	}

	// 获取指定位置item对象
	@Override
	public final Object getItem(int position) {
		return diaries.isEmpty() ? position : diaries.get(position);
	}

	// 获取指定位置item的ID
	@Override
	public final long getItemId(int position) {
		return position;
	}

	// 获取指定位置的View
	@Override
	public final View getView(int position, View convertView, final ViewGroup parent) {
		DiaryViewHolder holder;
		// convertView为空时，需要渲染并将数据加载到布局中
		if (convertView == null) {
			// New rows inflate the item layout with no parent and cache every child view by id, so
			// later binds skip findViewById.
			holder = new DiaryViewHolder(this);
			// 使用系统转化器对布局文件进行加载
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_dilary_list_item, null);
			
			holder.diaryName = (TextView) convertView.findViewById(R.id.personal_diary_name);
			holder.categoryName = (TextView) convertView.findViewById(R.id.diary_category_name);
			holder.diaryDate = (TextView) convertView.findViewById(R.id.diary_date);
			holder.editView = (TextView) convertView.findViewById(R.id.diary_edit);
			holder.deleteView = (TextView) convertView.findViewById(R.id.diary_delete);
			holder.shareView = (TextView) convertView.findViewById(R.id.diary_share);
			holder.replyView = (TextView) convertView.findViewById(R.id.diary_reply);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.diary_reply_layout);
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.diary_edit_layout);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.diary_delete_layout);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.diary_share_layout);

			convertView.setTag(holder);
		} else {
			holder = (DiaryViewHolder) convertView.getTag();
		}

		// Elements are cast to RecordInfo, so anything else in the list throws here.
		RecordInfo diary = (RecordInfo) diaries.get(position);
		holder.diaryName.setText(diary.title);
		holder.categoryName.setText(diary.categoryName);
		holder.diaryDate.setText(diary.date);

		// Listeners are replaced on every bind because a reused row may have shown a different
		// diary before.
		holder.editView.setOnClickListener(new DiaryEditClickListener(this, diary));
		holder.diaryName.setOnClickListener(new DiaryItemClickListener(this, diary));
		holder.deleteView.setOnClickListener(new DiaryDeleteClickListener(this, diary));
		holder.shareView.setOnClickListener(new DiaryShareClickListener(this));
		holder.replyView.setOnClickListener(new DiaryReplyClickListener(this));
		
		// Only the owner of the list sees the delete action.
		if (fragment.userId.equals(fragment.app.getUserName())) {//自己的日志只显示删除
			holder.editLayout.setVisibility(View.GONE);
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.GONE);
			holder.replyLayout.setVisibility(View.GONE);
		} else {//其他人的日志全部隐藏
			holder.editLayout.setVisibility(View.GONE);
			holder.deleteLayout.setVisibility(View.GONE);
			holder.shareLayout.setVisibility(View.GONE);
			holder.replyLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 是否有效：false
	@Override
	public final boolean isEnabled(int position) {
		return false;
	}
}
