/*
 * Shows and edits the signed-in user's profile: name, class, school, phone and avatar. onResume
 * loads the local contact record for the current user name through ContactDao and fills the
 * fields, then changes the class label, class text and school row by role. A new avatar comes from
 * the camera or the gallery and always passes through cropImage. onActivityResult then rounds the
 * cropped bitmap, shows it, stores it in the contact record and uploads it to
 * chat.infoHandler.update_header. Phone binding runs in PhoneBindActivity, and the number it
 * returns is written into phoneText.
 */
package com.galronix.gui.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ImageUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.ResourceItem;
import com.galronix.data.ContactDao;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoSettingActivity extends BaseActivity {
	private EditText phoneInput = null;
	private ImageView headImage;
	private TextView titleText;
	private TextView nameText;
	private TextView classText;
	private TableRow schoolRow;
	private TextView classLabel;
	TextView schoolText;
	TextView phoneText;
	AyeduApplication application;
	ContactDao userInfoDao;
	/**
	 * The same handler goes to the avatar upload request and to ContactDao.requestSchoolInfo.
	 */
	private Handler handler = new PersonalInfoHandler(this);
	/**
	 * Built on the first modifyUserHeader call and reused after that, so its buttons get their
	 * listeners only once.
	 */
	PopupWindow photoPopup = null;

	@Override
	public final void setLayout() {
		this.setContentView(R.layout.personal_info_setting);
	}

	@Override
	public final void initData() {
		nameText.setText("");
		classText.setText("");
		schoolText.setText("");
		// The same prompt that onResume shows when the stored phone is empty.
		phoneText.setText("去绑定手机");

	}

	@Override
	public final void initListeners() {

	}

	@Override
	public final void initViews() {
		titleText = (TextView) findViewById(R.id.titlebar_main_title);
		phoneText = (TextView) findViewById(R.id.modify_phone_num_text);
		application = (AyeduApplication) this.getApplication();
		headImage = (ImageView) this.findViewById(R.id.p_user_head_image);
		nameText = (TextView) findViewById(R.id.personal_setting_name);
		classText = (TextView) findViewById(R.id.p_class_name);
		schoolText = (TextView) findViewById(R.id.p_school_name);
		phoneText = (TextView) findViewById(R.id.modify_phone_num_text);
		userInfoDao = new ContactDao(this);
		classLabel = (TextView) findViewById(R.id.p_class_name_label);
		schoolRow = (TableRow) findViewById(R.id.school_name_row);

	}

	/**
	 * 绑定手机号码
	 */
	public void modifyPhone(View v) {
		Intent intent = new Intent(this, PhoneBindActivity.class);
		// Request code 9 selects the onActivityResult branch that reads bind_mobile_phone_num.
		// PhoneBindActivity.returnPhoneResult sets that extra with result code 9.
		this.startActivityForResult(intent, 9);
	}

	/**
	 * 修改头像信息
	 */
	public void modifyUserHeader(View v) {

		if (photoPopup == null) {
			View popupView = getLayoutInflater().inflate(
					R.layout.photo_item_popupwindow, null);
			// Full width and 300 pixels tall, anchored to the bottom of the screen below.
			photoPopup = new PopupWindow(popupView,
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 300);
			photoPopup.setBackgroundDrawable(new BitmapDrawable());
			photoPopup.setFocusable(true); // 设置PopupWindow可获得焦点
			photoPopup.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
			photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			photoPopup.update();
			Button btn_camera = (Button) popupView
					.findViewById(R.id.item_popupwindows_camera);
			Button btn_photo = (Button) popupView
					.findViewById(R.id.item_popupwindows_Photo);
			Button btn_cancel = (Button) popupView
					.findViewById(R.id.item_popupwindows_cancel);
			btn_camera.setOnClickListener(new PersonalInfoConfirmListener(this));

			btn_photo.setOnClickListener(new PersonalInfoCancelListener(this));
			btn_cancel.setOnClickListener(new PersonalInfoDismissListener(this));
		} else {
			photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 处理修改手机号的返回结果
	 */
	void handlePhoneModified(JSONObject object) {
		if (CommonUtils.isSuccess(object)) {
			CommonUtils.showDialog(this, "", "修改手机号成功!");
			// The item carries only the user id and the new phone for updateContact.
			ResourceItem item = new ResourceItem();
			item.setUserId(application.getUserName());
			item.setUserPhone(phoneInput.getText().toString());
			userInfoDao.updateContact(item);
			phoneText.setText(item.getUserPhone());
			AlertDialog phoneDialog = null;
			phoneDialog.dismiss();
		} else {
			try {
				CommonUtils.showDialog(this, "",
						"修改手机号失败！\n" + object.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拍照，照片保存为 temp.jpg
	 */
	void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full image to temp.jpg at the external storage root. The
		// request-code-1 branch of onActivityResult reopens that same path, so the two file names
		// must stay equal.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(intent, 1);
	}

	void handleHeaderUpdated(JSONObject object) {
		if (CommonUtils.isSuccess(object)) {
			CommonUtils.showDialog(this, "提示", "修改头像成功!");
		} else {
			CommonUtils.showDialog(this, "提示", "修改头像失败!");
		}
	}

	/**
	 * 从相册选择图片
	 */
	void pickPhoto() {
		Intent intent = new Intent("android.intent.action.PICK", null);
		// The chosen image comes back as the data URI of the result intent under request code 2.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}

	void showSchoolName(JSONObject object) throws JSONException {
		// saveSchoolName takes the school from the reply, stores it under the current user name
		// and returns the name to show. A JSONException is passed on to the caller.
		String schoolName = userInfoDao.saveSchoolName(application.getUserName(), object);
		schoolText.setText(schoolName);
	}

	// 请求码：1 拍照，2 相册，3 裁剪，9 绑定手机
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code but RESULT_CANCELED counts as completed, including RESULT_OK and the 9 that
		// PhoneBindActivity sets.
		if (resultCode != RESULT_CANCELED) {
			// Only result code and request code are checked here, not whether data is null.
			if (requestCode == 9) {
				phoneText.setText(data.getExtras().getString(
						"bind_mobile_phone_num"));
			}

			// This branch sits outside the data != null check because the camera result is read
			// from the temp.jpg file given as EXTRA_OUTPUT, not from the intent.
			if (requestCode == 1) {
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg"));
				cropImage(imageUri);
			}
			// The gallery and crop results both need the intent, so they are handled only when it
			// exists.
			if (data != null) {
				if (requestCode == 2) {
					Uri uri = data.getData();
					cropImage(uri);
				}

				if (requestCode == 3) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The cropped bitmap arrives inline under "data" because cropImage sets
						// return-data to true.
						Bitmap bmp = bundle.getParcelable("data");
						bmp = ImageUtils.toRoundedBitmap(bmp);
						headImage.setImageBitmap(bmp);
						// The avatar is shown and saved locally as PNG before the upload starts.
						showLoading();
						ResourceItem item = new ResourceItem();
						item.setUserId(application.getUserName());
						// Stored locally as PNG bytes. The upload below sends a separate
						// compressed Base64 string, always labelled with the file name temp.jpg.
						item.setUserHead(ImageUtils.bitmapToPngBytes(bmp));
						userInfoDao.updateContact(item);
						String content = ImageUtils.compressedBase64(bmp);
						PomeloClient client = PomeloConnector.getChatClient(application);
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("content", content);
							jsonObj.put("filename", "temp.jpg");
							jsonObj.put("client_id", "");
							jsonObj.put("client_param", "");
							PomeloRequest.sendPomeloRequest(this, client,
									"chat.infoHandler.update_header", jsonObj,
									handler);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// super.onActivityResult runs only for results that were not cancelled and that
				// carry an intent.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * Asks the crop activity for a square 1:1 selection scaled to 150 by 150, returned inline. The
	 * result comes back under request code 3, which leads to the display, local save and upload.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onResume() {
		super.onResume();
		Resources res = getResources();
		titleText.setText(res.getString(R.string.set_personal_info));
		// avatar stays null when the record holds no avatar bytes, and the student_header drawable is
		// used instead.
		Bitmap avatar = null;
		// Records are looked up by the application's user name, and the first one is used.
		List<ResourceItem> resourceItems = userInfoDao
				.queryContactByUserId(application.getUserName());
		if (resourceItems != null) {
			ResourceItem item = resourceItems.get(0);
			item.getUserId();
			nameText.setText(item.getUserName());
			// The class line is the record's gradeName field followed by its className field, joined with no
			// separator.
			classText.setText(item.getGradeName() + item.getClassName());
			// An empty or null stored phone shows the bind prompt instead of a number.
			if (TextUtils.isEmpty(item.getUserPhone())) {
				phoneText.setText("去绑定手机");
			} else {
				phoneText.setText(item.getUserPhone());
			}
			// Only non-empty bytes are decoded. An empty array leaves avatar null, the same as a
			// missing one.
			if (item.getUserHead() != null && item.getUserHead().length > 0) {
				avatar = ImageUtils.decodeBytes(item.getUserHead());
			}
			// The school is looked up only for non-parents. A stored schoolName is shown directly;
			// otherwise the school info is requested from the server.
			if (!(application.isParent())) {
				if (TextUtils.isEmpty(item.getSchoolName())) {
					// 获取学校信息
					ContactDao.requestSchoolInfo(application, handler);
				} else {
					schoolText.setText(item.getSchoolName());
				}
			}
		}

		// 学生 老师展示
		if (application.isTeacher()) {
			// The role checks run after the record fields are filled, so for teachers and parents
			// they replace classText with the current account's values. A teacher gets gradeName
			// plus className, for example "Grade 3" + "Class 2" gives "Grade 3Class 2". A parent
			// gets the account label.
			schoolRow.setVisibility(RelativeLayout.VISIBLE);
			LabeledItem labeledItem = application.getCurrentAccount();
			if (labeledItem != null) {
				classText.setText(labeledItem.gradeName + labeledItem.className);
			}
			classLabel.setText("班级");
		} else if (application.isParent()) {
			// Parents never see the school row, which matches the school lookup above being
			// skipped for them.
			schoolRow.setVisibility(RelativeLayout.GONE);
			LabeledItem labeledItem = application.getCurrentAccount();
			if (labeledItem != null) {
				classText.setText(labeledItem.label);
			}
			classLabel.setText("孩子");
		} else if (application.isStudent()) {
			// A student keeps the class text taken from the contact record.
			schoolRow.setVisibility(RelativeLayout.VISIBLE);
			classLabel.setText("班级");
		}
		if (avatar == null) {
			avatar = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.student_header);
		}
		// Rounding is applied in both cases, so the stored avatar and the default drawable look
		// the same.
		avatar = ImageUtils.toRoundedBitmap(avatar);
		headImage.setImageBitmap(avatar);
	}
}
