/*
 * Sends offline-message requests to the chat server on a background thread. Kind 0 asks for the
 * user's private messages up to the app's current time. Kind 1 reads the newest locally stored
 * message of a class and asks for class messages from that message's time, but from no earlier
 * than one day back, up to now. Replies go to the activity's loadHandler, and any failure is
 * printed and skips the request.
 */
package com.galronix.gui.activity.chat;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.model.entity.MediaEntry;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 离线消息任务AsyncTask.
 * 
 */
final class OfflineMessageTask extends AsyncTask<Object, Integer, List<MediaEntry>> {
	
	/**
	 * requestKind 0 requests private offline messages and 1 requests class messages. Replies
	 * arrive through loadHandler, not as the task result, which is always null.
	 */
	private ChatHisPageActivity activity;
	
	OfflineMessageTask(ChatHisPageActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * params[0] is cast before the try, so a missing or non-Integer value throws out of
	 * doInBackground. The kind 1 values, params[1] as a String class id and params[2] as an
	 * Integer identifier, are read inside the try, so a bad one only skips the request.
	 */
	private List<MediaEntry> fetchOfflineMessages(Object... params) {
		
		int requestKind = (Integer) params[0];
		String classId, startDate, endDate;
		
		try {
			if (requestKind == 0) {
				// 个人离线消息
				FragmentActivity context = activity.getActivity();
				AyeduApplication app = activity.app;
				Handler handler = activity.loadHandler;
				
				// The window ends at the app's current time, while the one-day cutoff below is
				// computed from the device clock through Calendar.
				long nowTime = app.getCurrentTime();
				endDate = CommonUtils.formatDateTime(nowTime);
				
				JSONObject param = new JSONObject();
				param.put("from_uid", app.getUserName());
				param.put("end_date", endDate);
				param.put("client_id", "");
				param.put("client_param", "");
				
				// The reply is delivered to loadHandler; nothing is returned to the task.
				PomeloRequest.sendPomeloRequest(context, PomeloConnector.getChatClient(app),
						"chat.chatHandler.offline_msg_list", param, handler);
			} else if (requestKind == 1) {
				// 班级聊天
				classId = (String) params[1];
				int identifier = (Integer) params[2];
				
				FragmentActivity context = activity.getActivity();
				AyeduApplication app = activity.app;
				Handler handler = activity.loadHandler;
				
				List<MediaEntry> list = ChatMessageDao.getLatestGroupMessage(classId, identifier);

				// With no stored message for the class, no request is sent at all.
				if (!list.isEmpty()) {
					
					MediaEntry latest = list.get(0);
					
					// The time is parsed as a millisecond send time; a bad value is caught below
					// and skips the request.
					long sendTime = Long.parseLong(latest.getTime());
					
					long nowTime = app.getCurrentTime();
					
					Calendar calendar = Calendar.getInstance();
					
					// The cutoff is the same clock time one calendar day back. For example, a
					// latest message sent three days ago gives startDate at the cutoff, and one
					// sent an hour ago gives startDate at its own send time.
					calendar.add(Calendar.DATE, -1);
					
					long yesterdayTime = calendar.getTimeInMillis();
					
					if(sendTime < yesterdayTime){
						
						startDate = CommonUtils.formatDateTime(yesterdayTime);
					}else{
						startDate = CommonUtils.formatDateTime(sendTime);
					}
					
					endDate = CommonUtils.formatDateTime(nowTime);

					JSONObject param = new JSONObject();
					param.put("class_id", classId);
					param.put("identifier", identifier);
					param.put("start_date", startDate);
					param.put("end_date", endDate);
					param.put("client_id", "");
					param.put("client_param", "");

					PomeloRequest.sendPomeloRequest(context, PomeloConnector.getChatClient(app),
							"chat.chatHandler.offline_qun_msg_list", param, handler);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected final List<MediaEntry> doInBackground(Object... params) {
		return fetchOfflineMessages(params);
	}
}
