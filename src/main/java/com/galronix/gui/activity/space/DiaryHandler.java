/*
 * Handles replies for the diary fragment, writing into its diaryList, emptyImage and adapter.
 * Message 1052 rebuilds the list from the data array of a successful reply. Message 1055 shows a
 * success or failure dialog, then calls loadDiaries, which sends a new list request back to this
 * handler.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.RecordInfo;

import org.json.JSONArray;
import org.json.JSONObject;

// 对奋进日志返回的消息进行处理
final class DiaryHandler extends Handler {
	private PersonalDilaryActivity fragment;

	DiaryHandler(PersonalDilaryActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject jsonObj; //返回结果的JSON串
		try {
			// 消息类型
			switch (msg.what) {
			case 1052:
				jsonObj = (JSONObject) msg.obj;
				if (CommonUtils.isSuccess(jsonObj)) {
					try {
						// The list is cleared before parsing. A reply whose data is not a
						// JSONArray leaves it empty, so the empty picture shows. An entry missing
						// a field ends the loop, and the entries read before it are kept.
						fragment.diaryList.clear();
						Object list = jsonObj.get("data");
						// 判断是否为JSONArray
						if (list instanceof JSONArray) {
							JSONArray array = (JSONArray) list;
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								RecordInfo diary = new RecordInfo();
								// TYPENAME 日志类型名称
								diary.categoryName = obj.getString("TYPENAME");
								// DIARYTYPEID  日志类型ID 
								diary.categoryId = obj.getString("DIARYTYPEID");
								// DIARYID 日志ID
								diary.diaryId = obj.getString("DIARYID");
								// DIARYNAME 日志名称
								diary.title = obj.getString("DIARYNAME");
								// CREATETIME 创建日期
								diary.date = obj.getString("CREATETIME");
								// CREATEMANID 创建人ID, 
								diary.authorId = obj.getString("CREATEMANID");

								fragment.diaryList.add(diary);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (fragment.diaryList.isEmpty()) {//显示空背景图片
						// A different empty picture is used for the user's own list and for
						// someone else's.
						if (fragment.app.isSelf(fragment.userId)) 
							fragment.emptyImage.setBackgroundResource(R.drawable.personal_no_dilary_bg_self);
						else
							fragment.emptyImage.setBackgroundResource(R.drawable.personal_no_dilary_bg);
						fragment.emptyImage.setVisibility(View.VISIBLE);
					}else{
						fragment.emptyImage.setVisibility(View.GONE);
					}
					fragment.diaryAdapter.notifyDataSetChanged();
				}
				break;
			case 1055:
				jsonObj = (JSONObject) msg.obj;
				if (CommonUtils.isSuccess(jsonObj)) {
					CommonUtils.showDialog(fragment.getActivity(),"删除日志", "日志删除成功！");
				} else {
					CommonUtils.showDialog(fragment.getActivity(),"删除日志", "日志删除失败！");
				}
				// The list is reloaded whether or not the delete succeeded.
				fragment.loadDiaries();
				break;
			}
		} catch (Exception e) {
		}
	}
}
