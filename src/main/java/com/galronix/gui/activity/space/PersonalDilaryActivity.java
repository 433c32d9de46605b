/*
 * Fragment listing one user's diaries. onCreateView builds the list and adapter, then loadDiaries
 * sends a list request whose reply DiaryHandler turns into diaryList entries. Deleting goes
 * through showDeleteDialog; its confirm button sends the delete to the same handler, which then
 * reloads the list. setUserId must run before the view is created, because the request and the
 * adapter's owner check both read userId.
 */
package com.galronix.gui.activity.space;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.R;
import com.galronix.blog.BlogService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 个人奋进日志信息的Activity
// 查看个人日志，可以删除日志信息
public class PersonalDilaryActivity extends Fragment {

	private ListView listView;    // 查看个人日志的ListView
	AyeduApplication app;    // 应用实例
	
	/**
	 * Set only through setUserId. It is compared with the app's user name to decide whether delete
	 * is offered.
	 */
	String userId;      // 用户的ID
	BlogService blogService;    // 日志服务
	DiaryListAdapter diaryAdapter; // 个人日志的Adapter
	ImageView emptyImage; //空背景
	
	// 创建个人日志列表
	List diaryList;
	//接收消息的Hanler
	Handler handler = new DiaryHandler(this);

	// 弹出删除日志的确认对话框
	void showDeleteDialog(String diaryId) {
		// The positive button sends the delete for this id; the negative button only dismisses the
		// dialog.
		new AlertDialog.Builder(getActivity()).setTitle("删除日志")
				.setIcon(android.R.drawable.ic_dialog_info).setMessage("确认删除吗？")
				.setView(null).setPositiveButton("确定", new DeleteConfirmListener(this, diaryId))
				.setNegativeButton("取消", new DeleteCancelListener(this)).create().show();
	}

	// 个人日志加载
	public final void loadDiaries() {
		// Cleared (and the list told) before the request is sent. The handler clears it again before
		// refilling it from the reply.
		diaryList.clear();
		diaryAdapter.notifyDataSetChanged();
		try {
			// 加载个人的日志
			FragmentActivity activity = getActivity();
			PomeloClient client = PomeloConnector.getChatClient(app);
			JSONObject params = new JSONObject();
			params.put("username", userId);
			params.put("client_id", "");
			params.put("client_param", "");
			// Empty client fields are sent along with the username. A JSON error is only printed
			// and leaves the list empty.
			PomeloRequest.sendPomeloRequest(activity, client, "chat.blogHandler.blog_article_list", params, handler);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
    // 设置用户ID
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_dilary_list,
				container, false);

		// 设置键盘默认不弹出,如果编辑栏目处于焦点的情况下,
		// 键盘默认收缩 
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		listView = (ListView) view.findViewById(R.id.diary_show_list);
		emptyImage = (ImageView) view.findViewById(R.id.personal_dilary_bg);
		
		// The same list object goes to the adapter and is filled by the handler, so replacing it
		// later would leave the adapter showing the old one.
		diaryList = new ArrayList();
		diaryAdapter = new DiaryListAdapter(
				PersonalDilaryActivity.this,getActivity(), diaryList);
		listView.setAdapter(diaryAdapter);
		
		//实例化APP
		app = (AyeduApplication) getActivity().getApplication();
		blogService = new BlogService();
		
		//载入日志
		loadDiaries();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
