package com.galronix.gui.activity.space;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.netease.pomelo.PomeloClient;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;

import org.json.JSONException;
import org.json.JSONObject;

//删除确认的Listener监听
final class DeleteConfirmListener implements DialogInterface.OnClickListener{
	
	private PersonalDilaryActivity fragment;
	private final String diaryId;

	DeleteConfirmListener(PersonalDilaryActivity fragment,String diaryId){
		this.fragment = fragment;
		this.diaryId = diaryId;
	}
	
	// 用户点击的是 dialog的OK按钮
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		try {
			// 删除日志
			FragmentActivity context = fragment.getActivity();
			PomeloClient client = PomeloConnector.getChatClient(fragment.app);
			JSONObject params = new JSONObject();
			// Sends the diary id with empty client fields. The reply goes to fragment.handler,
			// whose DiaryHandler shows the result and reloads the list.
			params.put("id", diaryId);
			params.put("client_id", "");
			params.put("client_param", "");
			PomeloRequest.sendPomeloRequest(context, client, "chat.blogHandler.blog_article_del", params, fragment.handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is closed even when building the request parameters throws.
		dialog.dismiss();
	}
}
