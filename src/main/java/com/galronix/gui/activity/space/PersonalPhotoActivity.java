/*
 * Fragment showing one user's photo albums in a grid. onCreateView sets up the app, list, adapter
 * and click listener, then loadBuckets asks BlogService for the albums, passing this fragment's
 * handler. showBuckets turns a successful reply into ImageBucket entries, switches the empty
 * picture and refreshes the grid. openBucket starts DetailImageGridActivity for one album, and
 * getImageUrl builds full picture addresses from stored paths. setUserId must run before the view
 * is created, because the load request uses userId.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.R;
import com.galronix.blog.BlogService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// # 负责对个人相册的一系列操作
public class PersonalPhotoActivity extends Fragment {
	
	private GridView gridView;// 网格视图
	AyeduApplication app;
	
	String userId;
	private BlogService blogService;
	List bucketList;   // 相册列表
	PhotoBucketAdapter adapter;// 相册Adapter
	ImageView emptyImage; //空背景
	
	private Handler handler = new PersonalPhotoHandler(this);// 消息处理

	// 拼出图片的完整地址,路径为空时返回null
	String getImageUrl(String path) {
		String url;
		// Both a real null and the text "null" count as no path and give null.
		if (path != null && !"null".equals(path)) {
			url = app.getServerUrl() + "blog/" + path;
			// Paths containing "upload" use the file host with no blog segment. For example,
			// "upload/a.jpg" becomes the file host plus "upload/a.jpg", while "a.jpg" becomes the
			// server URL plus "blog/a.jpg".
			if (path.contains("upload")) {
				url = PomeloConnector.getFileHost() + path;
			}
		} else {
			url = null;
		}
		return url;
	}

	// 打开相册详情
	void openBucket(ImageBucket bucket) {
		Intent intent = new Intent(getActivity(), DetailImageGridActivity.class);
		intent.putExtra("bucket_name", bucket.name);
		intent.putExtra("create_time", bucket.createTime);
		// The count is sent as text, so 12 becomes "12".
		intent.putExtra("bucket_count", String.valueOf(bucket.count));
		intent.putExtra("userId", bucket.userId);
		intent.putExtra("photo_bucket_id", bucket.id);
		startActivity(intent);
	}

	// 处理相册列表的返回结果
	void showBuckets(Object result) throws JSONException {
		// Result is a JSONObject. Replies that are not successful leave the list and views
		// untouched.
		JSONObject jsonObj = (JSONObject) result;
		if (CommonUtils.isSuccess(jsonObj)) {
			bucketList.clear();
			// A missing data array or field throws JSONException to the caller. Because the list
			// was already cleared, it may then hold only some of the albums.
			JSONArray array = jsonObj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ImageBucket bucket = new ImageBucket();
				bucket.name = obj.getString("TYPENAME");
				bucket.createTime = obj.getString("CREATETIME");
				bucket.coverPath = obj.getString("POSTER");
				bucket.count = obj.getInt("count_photo");
				bucket.userId = obj.getString("CREATEMANID");
				bucket.id = obj.getString("TYPEID");
				bucket.createTime = obj.getString("CREATETIME");
				bucketList.add(bucket);
			}
			if (bucketList.isEmpty()) {//显示空背景图片
				if (app.isSelf(userId)) {
					emptyImage.setBackgroundResource(R.drawable.photp_no_bucket_bg_self);
				} else {
					emptyImage.setBackgroundResource(R.drawable.photp_no_bucket_bg);
				}
				emptyImage.setVisibility(View.VISIBLE);
				// Both branches notify the adapter, so the grid redraws after an empty reply too.
				adapter.notifyDataSetChanged();
				return;
			}
			emptyImage.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	// 加载信息的过程
	public final void loadBuckets() {
		bucketList.clear();
		try {
			// A JSONException from this call is only printed and leaves the list empty.
			BlogService.loadPhotoBuckets(app, getActivity(), handler, userId);
		}catch(JSONException e){// 捕捉JSON异常
			e.printStackTrace(); // 打印异常
		}
	}

	// 赋值用户信息
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.photo_bucket_list, container, false);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 据此得到AyeduApplication类的信息,使用AyeduApplication，完成业务处理的实体
		app = (AyeduApplication) getActivity().getApplication();

		blogService = new BlogService();
		bucketList = new ArrayList();

		gridView = (GridView) view.findViewById(R.id.photo_bucket_list);
		adapter = new PhotoBucketAdapter(PersonalPhotoActivity.this,getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PhotoItemClickListener(this));

		emptyImage = (ImageView) view.findViewById(R.id.photp_no_bucket_bg);

		// 加载图片
		loadBuckets();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
