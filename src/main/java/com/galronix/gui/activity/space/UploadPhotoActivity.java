/*
 * Uploads the photos held in the shared PhotoSelection into one album category chosen from a
 * spinner. initData asks for the user's categories, and fillCategories loads a successful reply
 * into the spinner. startUpload sets pendingCount to the number of thumbnails and starts
 * PhotoUploadTask. uploadPhotos sends one blog_photo_add request per photo over the Pomelo client,
 * and the replies go to handler. handleUploadResult counts the replies down and gives feedback on
 * the last one or on a failure.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.blog.BlogService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人图片上传
 * 
 * 
 */
public class UploadPhotoActivity extends BaseActivity {

	private GridView photoGrid;
	PhotoGridAdapter photoGridAdapter;
	AyeduApplication app;
	private Button selectPhotoButton;
	private TextView titleView;
	Spinner categorySpinner;
	private List categories;
	ArrayAdapter categoryAdapter;
	private String userId;
	BlogService photoService;
	private Button uploadPicButton;
	/**
	 * Replies still outstanding in the current batch; startUpload sets it and decrementPending
	 * lowers it.
	 */
	int pendingCount = 0;
	/** Set when a reply of the current batch failed, so its last reply reports no success. */
	boolean uploadFailed = false;
	Handler handler = new UploadHandler(this);

	private View.OnClickListener clickListener = new UploadClickListener(this);

	// 上传时使用的文件名，保留原文件的扩展名
	static String buildFileName(UploadPhotoActivity activity, String path) {
		// An empty path, or one with no dot, gets xx.jpg. Otherwise the text from the last dot on
		// is kept, e.g. /sd/pic.png gives xx.png.
		if (TextUtils.isEmpty(path) || path.lastIndexOf(".") < 0) {
			return "xx.jpg";
		}
		return "xx" + path.substring(path.lastIndexOf("."));
	}

	/**
	 * A failed reply leaves the spinner as it was. On success the old entries are cleared, and
	 * each data item becomes an entry with TYPEID as its id and TYPENAME as its name. A missing
	 * key throws JSONException to the caller, and the items added before it stay in the spinner.
	 */
	static void fillCategories(UploadPhotoActivity activity, JSONObject result) throws JSONException {
		if (CommonUtils.isSuccess(result)) {
			JSONArray data = result.getJSONArray("data");
			activity.categoryAdapter.clear();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				ImageBucket category = new ImageBucket();
				category.id = item.getString("TYPEID");
				category.name = item.getString("TYPENAME");
				activity.categoryAdapter.add(category);
			}
			activity.categoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * params holds four parallel arrays: thumbnails, contents, file names and type ids. The loop
	 * length comes from the thumbnail array, so the contents and file names must be at least as
	 * long.
	 */
	static void uploadPhotos(UploadPhotoActivity activity, Object[] params) {
		String[] thumbContents = (String[]) params[0];
		String[] contents = (String[]) params[1];
		String[] fileNames = (String[]) params[2];
		String[] typeIds = (String[]) params[3];
		for (int i = 0; i < thumbContents.length; i++) {
			try {
				PomeloClient client = PomeloConnector.getChatClient(activity.app);
				JSONObject request = new JSONObject();
				request.put("thumb_content", thumbContents[i]);
				request.put("content", contents[i]);
				request.put("filename", fileNames[i]);
				request.put("photo_name", "");
				// Every photo uses the first type id, since the whole batch goes to one category.
				request.put("type_id", typeIds[0]);
				request.put("description", "");
				request.put("client_id", "");
				request.put("client_param", "");
				PomeloRequest.sendPomeloRequest(activity, client, "chat.blogHandler.blog_photo_add", request, activity.handler);
			} catch (JSONException e) {
				// A request that never goes out still counts as answered, so the remaining replies
				// can bring pendingCount down to zero.
				activity.decrementPending();
				e.printStackTrace();
			}
		}
	}

	static void openPicSelect(UploadPhotoActivity activity) {
		Intent intent = new Intent(activity, PicSelectActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Every reply decrements first. Success feedback waits for the last reply, e.g. three photos
	 * need three successful replies. A single failure shows a dialog and dismisses loading at
	 * once; later replies still decrement, and the batch's last reply then reports no success.
	 */
	static void handleUploadResult(UploadPhotoActivity activity, JSONObject result) {
		boolean success = CommonUtils.isSuccess(result);
		activity.decrementPending();
		if (success) {
			if (activity.pendingCount == 0) {
				activity.hideLoading();
				// Refreshes the current personal-space tab even after an earlier failure in the
				// batch.
				PersonalSpaceActivity.refreshCurrentFragment();
				if (!activity.uploadFailed)
					CommonUtils.showFinishingDialog(activity, "上传相片", "相片上传成功！");
			}
		} else {
			activity.uploadFailed = true;
			CommonUtils.showDialog(activity, "上传相片", "相片上传失败！");
			activity.hideLoading();
		}
	}

	static void startUpload(UploadPhotoActivity activity) {
		// With nothing selected, e.g. before the category reply arrives or when it was empty, a
		// prompt is shown and nothing is sent.
		Object selectedItem = activity.categorySpinner.getSelectedItem();
		if (selectedItem == null) {
			CommonUtils.showDialog(activity, "提示", "请选择相册类型");
		} else {
			ImageBucket category = (ImageBucket) selectedItem;
			// With no thumbnails picked, nothing happens and no message is shown.
			if (PhotoSelection.thumbnails.size() > 0) {
				// The count and the failure flag are reset before the task starts, so this batch's
				// replies count down from the new total.
				activity.pendingCount = PhotoSelection.thumbnails.size();
				activity.uploadFailed = false;
				new PhotoUploadTask(activity).execute(category.id, PhotoSelection.thumbnails.entrySet());
			}
		}
	}

	static void clearSelection(UploadPhotoActivity activity) {
		PhotoSelection.selectedPaths.clear();
		PhotoSelection.thumbnails.clear();
		PhotoSelection.count = 0;
	}

	/**
	 * Synchronized on the activity so that concurrent decrements are not lost.
	 */
	final synchronized void decrementPending() {
		this.pendingCount -= 1;
	}

	public void selectUploadPhoto(View v) {
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.upload_photo_page);
		this.photoService = new BlogService();
	}

	/**
	 * Needs app and userId from initIntent; the reply goes to handler.
	 */
	@Override
	public final void initData() {
		try {
			BlogService.loadPhotoBuckets(this.app, this, this.handler,
					this.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void initListeners() {
		this.selectPhotoButton.setOnClickListener(this.clickListener);
		this.uploadPicButton.setOnClickListener(this.clickListener);
	}

	@Override
	public final void initIntent() {
		this.app = ((AyeduApplication) getApplication());
		this.selectPhotoButton = ((Button) findViewById(R.id.upload_photo_select));
		this.photoGrid = ((GridView) findViewById(R.id.noScrollgridview));
		this.photoGridAdapter = new PhotoGridAdapter(this, this);
		this.photoGrid.setAdapter(this.photoGridAdapter);
		this.titleView = ((TextView) findViewById(R.id.titlebar_main_title));
		this.uploadPicButton = ((Button) findViewById(R.id.upload_pic_bt));
		this.categories = new ArrayList();
		// The adapter is backed by categories, so the clear and add calls in fillCategories change
		// that list.
		this.categoryAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.categories);
		this.categoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.categorySpinner = ((Spinner) findViewById(R.id.upload_photo_categorys));
		this.categorySpinner.setAdapter(this.categoryAdapter);
		this.userId = this.app.getUserName();
	}

	@Override
	protected void onRestart() {
		this.photoGridAdapter.refresh();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Refreshes the photo grid each time the screen comes back, e.g. after picking photos in
		// PicSelectActivity.
		this.photoGridAdapter.refresh();
		this.titleView.setText("上传照片");
		super.onResume();
	}
}
