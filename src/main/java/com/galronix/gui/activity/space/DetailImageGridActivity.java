/*
 * Shows one album's photos in a grid. initViews reads the album extras and the application, and
 * initIntent binds the views, the adapter and the server base url. initData then sends the
 * photo-list request, whose replies go to handler. parsePhotoList turns a successful reply into
 * Photo entries in images. The static helpers take the activity as their first argument and work
 * on its package-visible fields. Deletes change images and the count label locally as soon as the
 * request is sent. initIntent reads app, which initViews sets, and initListeners uses the buttons
 * that initIntent finds, so the three must run in that order.
 */
package com.galronix.gui.activity.space;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.Photo;
import com.galronix.blog.BlogService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the photos of one album (bucket) in a grid. The album list names the album in the extras
 * of the starting intent.
 */
public class DetailImageGridActivity extends BaseActivity {

	/**
	 * Count label, rewritten by onResume and by both delete helpers.
	 */
	TextView countView;
	private TextView nameView;
	private TextView createTimeView;
	private Button backButton;
	private Button deleteButton;

	/**
	 * Album id, sent as type_id by the list request and by delete-all.
	 */
	String photoBucketId;
	private String bucketName;
	private String createTime;
	/**
	 * Count text taken from the extras, shown only while images is still null.
	 */
	private String bucketCount;

	private AbsListView gridView;
	DetailImageGridAdapter adapter;

	BlogService blogService;

	AyeduApplication app;
	private String baseUrl;

	ImageView emptyView;

	/**
	 * Holds Photo entries in reply order. It stays null until parsePhotoList succeeds, which is
	 * why onResume checks it.
	 */
	List images;

	DisplayImageOptions displayOptions;

	/**
	 * The two pause flags go to PauseOnScrollListener and survive recreation through the
	 * instance-state bundle. Their initial values match the restore defaults.
	 */
	private boolean pauseOnScroll = false;
	private boolean pauseOnFling = true; 
	
	String userId;
	
	/**
	 * Receives the Pomelo replies for the list, single-delete and delete-all requests.
	 */
	Handler handler= new DetailImageGridHandler(DetailImageGridActivity.this);

	@Override
	public final void initViews() {
		setContentView(R.layout.ac_image_grid);
		// The starting intent must carry extras, because getExtras() is used without a null check.
		Bundle extras = getIntent().getExtras();
		userId=extras.getString("userId");
		photoBucketId = extras.getString("photo_bucket_id");
		bucketName = extras.getString("bucket_name");
		createTime = extras.getString("create_time");
		bucketCount = extras.getString("bucket_count");
		blogService = new BlogService();
		app = (AyeduApplication) getApplication();
	}

	@Override
	public final void initData() {
		// Asks for the album's photos with username set to userId and type_id set to the album id.
		// If building the JSON fails, the trace is printed and no request is sent.
		try {
			PomeloClient client = PomeloConnector.getChatClient(app);
			JSONObject object = new JSONObject();
			object.put("username", userId);
			object.put("type_id", photoBucketId);
			object.put("client_id", "");
			object.put("client_param", "");
			PomeloRequest.sendPomeloRequest(this, client, "chat.blogHandler.blog_photo_list", object, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void initListeners() {
		backButton.setOnClickListener(new FinishClickListener(this));
		deleteButton.setOnClickListener(new DetailImageActionClickListener(this));
	}

	@Override
	public final void initIntent() {
		findViewById(R.id.titlebar_main_title);

		nameView = (TextView) findViewById(R.id.detail_photo_name);
		countView = (TextView) findViewById(R.id.detail_photo_count);
		createTimeView = (TextView) findViewById(R.id.detail_photo_create_time);
		backButton = (Button) findViewById(R.id.photo_detail_back_bt_bar);
		deleteButton = (Button) findViewById(R.id.photo_detail_del_bt);
		emptyView = (ImageView) findViewById(R.id.photo_no_photo_bg);

		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		gridView = (GridView) findViewById(R.id.gridview_space);
		adapter = new DetailImageGridAdapter(this);
		gridView.setAdapter(adapter);

		// Needs app from initViews, and resolveUrl depends on this value.
		baseUrl = app.getServerUrl();
	}

	// 生成显示用url
	final String resolveUrl(String imageUrl) {
		// Returns null for null or the literal text "null". A path containing "upload" goes to the
		// file host. Any other path is appended to baseUrl after "blog/", so a base of "S/" and
		// "a.jpg" gives "S/blog/a.jpg".
		if (imageUrl != null && (!"null".equals(imageUrl))) {
			StringBuilder builder = new StringBuilder(String.valueOf(baseUrl));
			builder.append("blog/");
			builder.append(imageUrl);
			if (imageUrl.contains("upload"))
				return PomeloConnector.getFileHost() + imageUrl;
			return builder.toString();
		}
		return null;
	}

	// 打开大图浏览，传入所有原图url和当前位置
	static void openImagePager(DetailImageGridActivity activity, int position) {
		// Copies each Photo's full image url in list order, so position indexes urls exactly as it
		// indexes images and the grid.
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		String[] urls = new String[activity.images.size()];
		Iterator iterator = activity.images.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			urls[index] = ((Photo) iterator.next()).imageUrl;
			index++;
		}
		intent.putExtra("space_orgial_urls", urls);
		intent.putExtra("space_image_position", position);
		activity.startActivity(intent);
	}

	// 解析相片列表，无相片时显示空背景
	static void parsePhotoList(DetailImageGridActivity activity, JSONObject object) throws JSONException {
		// Only a successful reply replaces images, always with a fresh list. An empty album shows
		// emptyView with the self or other-user background and returns early. A non-empty album
		// hides emptyView and refreshes the grid.
		if (CommonUtils.isSuccess(object)) {
			JSONArray jsonArray = object.getJSONArray("data");
			activity.images = new ArrayList(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Photo photo = new Photo();
				photo.thumbUrl = activity.resolveUrl(jsonObject.getString("THUMBIMGURL"));
				photo.imageUrl = activity.resolveUrl(jsonObject.getString("IMGURL"));
				photo.photoId = jsonObject.getString("PHOTOID");
				activity.images.add(photo);
			}
			if (activity.images.isEmpty()) {
				if (activity.app.isSelf(activity.userId)) {
					activity.emptyView.setBackgroundResource(R.drawable.photo_no_photo_bg_self);
				} else {
					activity.emptyView.setBackgroundResource(R.drawable.photo_no_photo_bg);
				}
				activity.emptyView.setVisibility(View.VISIBLE);
				return;
			}
			activity.emptyView.setVisibility(View.GONE);
			activity.adapter.notifyDataSetChanged();
		}
	}

	static void deletePhoto(DetailImageGridActivity activity, int position) {
		// Reads the Photo before removing it and needs a valid index. The local removal and the
		// label change happen whether or not the request succeeds. For example, 5 photos minus one
		// shows "4 张".
		Photo photo = (Photo) activity.images.get(position);
		try {
			PomeloClient client = PomeloConnector.getChatClient(activity.app);
			JSONObject object = new JSONObject();
			object.put("photo_id", photo.photoId);
			object.put("client_id", "");
			object.put("client_param", "");
			PomeloRequest.sendPomeloRequest(activity, client, "chat.blogHandler.blog_photo_del", object, activity.handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.images.remove(position);
		activity.adapter.notifyDataSetChanged();
		activity.countView.setText(activity.images.size() + " 张");
	}

	/**
	 * The positive button leads to ConfirmDeleteDialogListener and the negative button to
	 * DismissDialogListener.
	 */
	static void showDeleteAllDialog(DetailImageGridActivity activity) {
		new AlertDialog.Builder(activity)
				.setIcon(activity.getResources().getDrawable(R.drawable.login_error_icon))
				.setTitle("删除相片")
				.setMessage("确定删除所有相片吗？")
				.setPositiveButton("确定", new ConfirmDeleteDialogListener(activity))
				.setNegativeButton("取消", new DismissDialogListener(activity))
				.create().show();
	}

	/**
	 * Sends the album-wide delete, then empties the local list, sets the label to "0 张" and
	 * refreshes the personal space's current fragment. images must already be loaded for clear()
	 * to work.
	 */
	static void deleteAllPhotos(DetailImageGridActivity activity) {
		try {
			PomeloClient client = PomeloConnector.getChatClient(activity.app);
			JSONObject object = new JSONObject();
			object.put("type_id", activity.photoBucketId);
			object.put("client_id", "");
			object.put("client_param", "");
			PomeloRequest.sendPomeloRequest(activity, client, "chat.blogHandler.blog_photo_del_all", object, activity.handler);
		} catch (JSONException e) {
		}
		activity.images.clear();
		activity.adapter.notifyDataSetChanged();
		activity.countView.setText("0 张");
		PersonalSpaceActivity.refreshCurrentFragment();
	}

	@Override
	public void onBackPressed() {
		try {
			// Any exception from stopping the loader is ignored, so back navigation always
			// proceeds.
			imageLoader.stop();
		} catch (Exception e) {
		}
		super.onBackPressed();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The keys and defaults match onSaveInstanceState and the field initializers.
		pauseOnScroll = savedInstanceState.getBoolean(
				"STATE_PAUSE_ON_SCROLL", false);
		pauseOnFling = savedInstanceState.getBoolean(
				"STATE_PAUSE_ON_FLING", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scroll listener is installed again on every resume, so it picks up flags restored
		// since creation.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				pauseOnScroll, pauseOnFling));
		nameView.setText(bucketName);
		// The count label comes from the bucket_count extra until the photo list has loaded, then
		// from the list, so local deletes survive a return from the pager.
		countView.setText((images == null ? bucketCount : String.valueOf(images.size())) + " 张");
		createTimeView.setText(createTime);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the ones onRestoreInstanceState reads back.
		outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
		outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
	}
}
