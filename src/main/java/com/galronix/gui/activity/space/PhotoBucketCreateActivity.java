/*
 * Screen for creating a new album from a typed name. initIntent looks up views, so it needs
 * initViews to have set the layout first. The create button sends the name with a handler built
 * from this activity. handleCreateResult shows the outcome; on success it reloads the visible
 * personal-space tab and closes this screen.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.blog.BlogService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建相册
 * 
 * 
 */
public class PhotoBucketCreateActivity extends BaseActivity {
	private TextView titleTextView;
	private EditText bucketNameEdit;
	private BlogService photoService;
	private AyeduApplication app;
	private Handler handler = new BucketCreateHandler(this);

	/**
	 * Failure only shows a dialog and keeps the screen open, so the user can try another name.
	 */
	static void handleCreateResult(PhotoBucketCreateActivity activity, JSONObject result) {
		if (CommonUtils.isSuccess(result)) {
			CommonUtils.showDialog(activity, "创建相册", "相册创建成功!");
			PersonalSpaceActivity.refreshCurrentFragment();
			activity.finish();
		} else {
			CommonUtils.showDialog(activity, "创建相册", "相册创建失败!");
		}
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.photo_create_page);
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void initListeners() {
	}


	public void createPhotoBucket(View v) {
		// The text is not trimmed, so only a truly empty name is refused and a name of spaces is
		// sent.
		String bucketName = this.bucketNameEdit.getText().toString();
		// An empty name is refused. The result arrives later through handler.
		if ("".equals(bucketName)) {
			CommonUtils
					.showDialog(this, "错误", "请填写相册名称！");
		} else
			try {
				this.photoService.createPhotoBucket(this.app,
						PhotoBucketCreateActivity.this, this.handler,
						bucketName);
			} catch (JSONException e) {
				// A failure while building the request is only printed; the user sees no dialog.
				e.printStackTrace();
			}
	}

	@Override
	public final void initIntent() {
		this.titleTextView = ((TextView) findViewById(R.id.titlebar_main_title));
		this.bucketNameEdit = ((EditText) findViewById(R.id.photo_bucket_name));
		this.photoService = new BlogService();
		this.app = ((AyeduApplication) getApplication());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		this.titleTextView.setText("创建相册");
	}
}
