/*
 * Runs a form for publishing a new homework, or for editing one passed in the "modify_hwork"
 * extra, which puts the screen in edit mode. initIntent binds views and the two pickers, initViews
 * reads the extra, and initData fills the class list, asks for courses and school info, and
 * pre-fills the form when editing; initData needs the views and modifyEntity already set. A
 * picture comes from the camera or the gallery as a thumbnail bitmap, and a voice is recorded by
 * press and release gestures over the activity. commitHomework validates the form and starts
 * HomeworkSubmitTask, publishHomework encodes the attachments and sends the request, and replies
 * arrive through handler, after which onPublishResponse may fetch recipients and send
 * notifications.
 */
package com.galronix.gui.activity.hwork;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.FileUtils;
import com.galronix.common.util.ImageUtils;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.chart.ImageDragScale;
import com.galronix.gui.activity.chat.AudioRecorder;
import com.galronix.gui.adapter.CheckableItem;
import com.galronix.gui.adapter.OnSelectedListener;
import com.galronix.gui.widget.DatePickerDialog;
import com.galronix.gui.widget.SpinnerPopup;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.NewHWorkLookEntity;
import com.galronix.model.entity.ResourceItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHWorkPublishActivity extends BaseActivity implements OnSelectedListener{
	/**
	 * NONE is compared with resultCode, and 0 equals Activity.RESULT_CANCELED, so a cancelled
	 * camera or gallery returns without changing anything; CAMERA and PHOTO_RESULT are the request
	 * codes that onActivityResult uses to pick a branch.
	 */
	private static final int NONE = 0;
	private static final int CAMERA = 1;
	private static final int PHOTO_RESULT = 2;

	private TextView titleText;
	TextView titleView;
	TextView classView;
	TextView courseView;
	TextView dateView;
	EditText contentEdit;
	ImageButton photoAddButton;
	ImageButton photoDelButton;
	TextView voiceAddText;
	LinearLayout voiceGroup;
	ImageButton voiceDelButton;
	ImageButton voicePlayButton;


	CheckBox parentCheckBox;
	CheckBox studentCheckBox;
	
	private Button commitButton;
	SpinnerPopup classPicker;
	SpinnerPopup coursePicker;
	
	CheckableItem selectedClass;
	CheckableItem selectedCourse;
	/**
	 * Holds CheckableItem entries in the same order as the class picker, so the index given to
	 * onSelected with tag 2 maps straight into this list.
	 */
	private List classList;
	/**
	 * onSelected reads this list by index for tag 3, so its order must match the course picker's
	 * items.
	 */
	List courseList;
	AyeduApplication app;
	
	DatePickerDialog datePicker;
	private ImageView micImage;
	private ImageView scaleImage;
	ImageView volumeImage;
	private LinearLayout delLayout;
	LinearLayout rcdRecordingHint;
	LinearLayout rcdLoadingHint;
	LinearLayout rcdTooShortHint;
	private TableRow notifyPanel;
	
	
	AudioRecorder voiceRecorder;
	/**
	 * Set to 0 on each press that starts a recording; if it is still 0 at release, the recording
	 * counts as too short whatever the elapsed time.
	 */
	long recordStartTime;
	private long recordEndTime;
	String voicePath;
	boolean hasVoice = false;
	MediaPlayer mediaPlayer;
	// Key 0 is the picture, key 1 the voice: original path, "-1" once removed, "-2" once replaced
	Map mediaState;
	
	String imagePath;
	boolean hasPicture = false;
	
	NewHWorkLookEntity modifyEntity = null;
	ResourceItem teacherInfo;
	/**
	 * Stays empty for a new homework and takes modifyEntity.workId in edit mode; it is sent as
	 * "hwid" with every publish request.
	 */
	String hwid = "";
	Bitmap photoBitmap;
	/**
	 * commitHomework builds this from the form, and onPublishResponse then adds the work id, URLs
	 * and creator fields taken from the reply or from modifyEntity.
	 */
	NewHWorkLookEntity newEntity = null;
	
	String originalVoicePath;
	String originalPicPath;

	ChatMessageDao chatMessageDao = null;	
	ContactDao contactDao = null;
	
	/**
	 * The click listener used for component action
	 */
	private View.OnClickListener clickListener = new NewHWorkPublishClickListener(this);

	/**
	 * Handler for receiving the callback message
	 */
	Handler handler = new PublishMessageHandler(this);

	/**
	 * Built in onPublishResponse before any notification goes out, and read again later by
	 * onNotifyUsersResponse when a recipient query answers.
	 */
	String notifyText = "";
	PopupWindow photoPopup = null;
	Handler uiHandler = new Handler();

	boolean tooShort = false;
	
	/**
	 * 1 means idle and 2 means recording. ACTION_DOWN starts a recording only in state 1 and
	 * ACTION_UP ends one only in state 2, so a stray release with no press does nothing.
	 */
	private int recordState = 1;

	/**
	 * The dialog is created on first use and then reused; showMessage receives the chosen text and
	 * dismisses it.
	 */
	void showDatePicker() {
		if(datePicker == null){
			datePicker = new DatePickerDialog(this);
		}
		datePicker.show();
	}

	/**
	 * Truncates the amplitude to an int and maps each pair of values to one image; for example 5.8
	 * becomes 5 and shows amp3, while any value of 12 or more, or a negative one, falls to amp7.
	 */
	void updateVolume(double amplitude) {
		switch ((int) amplitude) {
			case 0:
			case 1:
				volumeImage.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				volumeImage.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				volumeImage.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				volumeImage.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				volumeImage.setImageResource(R.drawable.amp5);
				break;
			case 10:
			case 11:
				volumeImage.setImageResource(R.drawable.amp6);
				break;
			default:
				volumeImage.setImageResource(R.drawable.amp7);
				break;
		}
	}

	/**
	 * Gives the popup the anchor view's width so the drop-down lines up with the course field.
	 */
	void showCoursePicker(View view) {
		coursePicker.setWidth(view.getWidth());
		coursePicker.showAsDropDown(view);
	}

	/**
	 * For each attachment, a new homework always sends the current content Base64 encoded. In edit
	 * mode the mediaState entry decides: "-1" deletes the original file and encodes the current
	 * data, "-2" encodes the replacement, and any other value, which is the original path, sends
	 * "1". Example: when editing with the picture untouched, mediaState.get(0) is the original
	 * path, so picContent is "1". With no attachment, or when encoding throws, the content stays
	 * as it was.
	 */
	void publishHomework(NewHWorkLookEntity entity) {
		// "1" tells the server an unchanged attachment is kept
		String picContent = "";
		if(hasPicture){
			boolean picRemoved = false;
			boolean picReplaced = false;
			if(modifyEntity != null){
				String state = (String) mediaState.get(0);
				if("-1".equals(state)){
					FileUtils.deleteFile(originalPicPath);
					picRemoved = true;
				} else if("-2".equals(state)){
					picReplaced = true;
				} else {
					picContent = "1";
				}
			}
			if(modifyEntity == null || picRemoved || picReplaced){
				try{
					picContent = ImageUtils.jpegBase64(photoBitmap);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		String voiceContent = "";
		if(hasVoice){
			boolean voiceRemoved = false;
			boolean voiceReplaced = false;
			if(modifyEntity != null){
				String state = (String) mediaState.get(1);
				if("-1".equals(state)){
					FileUtils.deleteFile(originalVoicePath);
					voiceRemoved = true;
				} else if("-2".equals(state)){
					voiceReplaced = true;
				} else {
					voiceContent = "1";
				}
			}
			if(modifyEntity == null || voiceRemoved || voiceReplaced){
				try{
					voiceContent = ImageUtils.encodeBase64(ImageUtils.readFileBytes(new File(voicePath)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// The reply to "new_public_homework" is delivered to handler; pic_name and voice_name are
		// fixed names and are sent unchanged every time.
		AyeduApplication application = (AyeduApplication)getApplication();
		PomeloClient client = PomeloConnector.getConnectedClient(application);
		JSONObject object = new JSONObject();
		try{
			object.put("name", entity.title);
			object.put("class_id", entity.classId);
			object.put("course_id", entity.courseId);
			object.put("type_id", "");
			object.put("end_date", entity.endDate);
			object.put("body", entity.content);
			object.put("pic_name", "xx.jpg");
			object.put("voice_name", "xx.amr");
			object.put("pic_content", picContent);
			object.put("voice_content", voiceContent);
			object.put("hwid", hwid);
		}catch(JSONException e){
			e.printStackTrace();
		}
		PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.new_public_homework", object, handler);
	}

	/**
	 * On success, edit mode copies the id, creator and create time from modifyEntity and takes
	 * ATTACHURL and VOICEURL from data, while a new homework takes HWID. The new-homework path
	 * alone builds notifyText and sends notifications, with the parent box mapping to user type 2
	 * and the student box to type 0. On failure the "msg" field is shown, or an empty message if
	 * it is absent.
	 */
	void onPublishResponse(JSONObject object) throws JSONException {
		if(CommonUtils.isSuccess(object)){
			JSONObject data = object.getJSONObject("data");
			if(modifyEntity != null){
				newEntity.workId = modifyEntity.workId;
				newEntity.attachUrl = data.getString("ATTACHURL");
				newEntity.voiceUrl = data.getString("VOICEURL");
				newEntity.creatorName = modifyEntity.creatorName;
				newEntity.createTime = modifyEntity.createTime;
				newEntity.creatorId = modifyEntity.creatorId;
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
						.setTitle("\u63d0\u793a").setMessage("\u4fee\u6539\u6210\u529f")
						.setPositiveButton("\u786e\u5b9a", new PublishSuccessDialogListener(this)).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				newEntity.workId = data.getString("HWID");
				if(teacherInfo != null){
					// A null signature becomes a single space, so the string template always gets
					// a value for that slot.
					String signature = teacherInfo.getSignature() == null ? " " : teacherInfo.getSignature();
					notifyText = getString(R.string.zuoye_notify_send, teacherInfo.getSchoolName(),
							selectedClass.label, app.getUserName(), signature, CommonUtils.todayDate());
				} else {
					notifyText = getString(R.string.default_zuoye_notify);
				}
				// With both boxes ticked, one server query asks for types "0,2"; otherwise each
				// ticked box first tries ids stored locally and queries the server only when that
				// string is empty.
				if(parentCheckBox.isChecked() && studentCheckBox.isChecked()){
					queryNotifyUsers(selectedClass.value, "0,2");
				} else {
					if(parentCheckBox.isChecked()){
						String userIds = contactDao.getUserIdsByClass(selectedClass.value, 2);
						if(userIds.length() <= 0){
							queryNotifyUsers(selectedClass.value, "2");
						} else {
							ChatMessageDao.sendNotify(app, userIds, notifyText, handler);
						}
					}
					if(studentCheckBox.isChecked()){
						String userIds = contactDao.getUserIdsByClass(selectedClass.value, 0);
						if(userIds.length() <= 0){
							queryNotifyUsers(selectedClass.value, "0");
						} else {
							ChatMessageDao.sendNotify(app, userIds, notifyText, handler);
						}
					}
				}
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
						.setTitle("\u63d0\u793a").setMessage("\u4f5c\u4e1a\u53d1\u5e03\u6210\u529f\uff01")
						.setPositiveButton("\u786e\u5b9a", new GoLookDialogListener(this)).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		} else {
			String msg = "";
			try{
				msg = object.getString("msg");
			}catch(JSONException e){
				e.printStackTrace();
			}
			CommonUtils.showDialog(this, "\u786e\u8ba4", msg);
		}
	}

	/**
	 * Ignores its argument and always clears the flag.
	 */
	void clearTooShort(boolean value) {
		tooShort = false;
	}

	/**
	 * Asks the server for the user ids of a class filtered by getType; the reply comes back
	 * through handler, and onNotifyUsersResponse sends notifyText to the returned ids.
	 */
	private void queryNotifyUsers(String classId, String getType) {
		AyeduApplication application = (AyeduApplication)getApplication();
		PomeloClient client = PomeloConnector.getConnectedClient(application);
		JSONObject object = new JSONObject();
		try{
			object.put("class_id", classId);
			object.put("get_type", getType);
		}catch(JSONException e){
			e.printStackTrace();
		}
		PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.msg_user_list", object, handler);
	}

	/**
	 * Checks fields in order and stops at the first empty one, putting every error on titleView.
	 * The text body may be empty only when a picture or a voice is attached. selectedClass and
	 * selectedCourse must be set, either through onSelected or by initData in edit mode, before
	 * the entity is filled.
	 */
	void commitHomework() {
		newEntity = new NewHWorkLookEntity();
		String title = titleView.getText().toString();
		String date = dateView.getText().toString();
		String content = contentEdit.getText().toString();
		String className = classView.getText().toString();
		String courseName = courseView.getText().toString();
		if(TextUtils.isEmpty(title)){
			titleView.setError("\u8bf7\u8f93\u5165\u4f5c\u4e1a\u6807\u9898");
		} else if(TextUtils.isEmpty(className)){
			titleView.setError("\u8bf7\u9009\u62e9\u73ed\u7ea7");
		} else if(TextUtils.isEmpty(courseName)){
			titleView.setError("\u8bf7\u9009\u62e9\u79d1\u76ee");
		} else if(TextUtils.isEmpty(date)){
			titleView.setError("\u8bf7\u8f93\u5165\u622a\u6b62\u65e5\u671f");
		} else if(TextUtils.isEmpty(content) && !hasPicture && !hasVoice){
			CommonUtils.showDialog(this, "\u63d0\u793a",
					"\u8bf7\u586b\u5199\u4f5c\u4e1a\u53d1\u5e03\u5185\u5bb9(\u6587\u5b57\u6216\u56fe\u7247\u6216\u8bed\u97f3)");
		} else {
			// The entity fields carry the form values as follows. classId holds the class id
			// and courseId the course id. gradeClassName holds the class name and courseName the course
			// name. endDate holds the due date, content the text body, and hasVoice whether a
			// voice is attached.
			newEntity.title = title;
			newEntity.classId = selectedClass.value;
			newEntity.courseId = selectedCourse.value;
			newEntity.gradeClassName = selectedClass.label;
			newEntity.courseName = selectedCourse.label;
			newEntity.endDate = date;
			newEntity.content = content;
			newEntity.hasImage = hasPicture;
			newEntity.hasVoice = hasVoice;
			new HomeworkSubmitTask(this).execute(new NewHWorkLookEntity[]{newEntity});
		}
	}

	void showClassPicker(View view) {
		classPicker.setWidth(view.getWidth());
		classPicker.showAsDropDown(view);
	}

	/**
	 * Passes the "data" string of ids as it arrives to sendNotify, and does nothing when the reply
	 * is not a success.
	 */
	void onNotifyUsersResponse(JSONObject object) throws JSONException {
		if(CommonUtils.isSuccess(object)){
			String userIds = object.getString("data");
			ChatMessageDao.sendNotify(app, userIds, notifyText, handler);
		}
	}

	/**
	 * Reuses one MediaPlayer, stopping any playback in progress and resetting it before each new
	 * data source, because setting a source on an unreset player fails. Any error is logged and
	 * the method returns quietly, and the stream is closed in finally either way.
	 */
	void playVoice() {
		if(hasVoice && !TextUtils.isEmpty(voicePath)){
			FileInputStream stream = null;
			try{
				if(mediaPlayer == null){
					mediaPlayer = new MediaPlayer();
				}
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				File file = new File(voicePath);
				stream = new FileInputStream(file);
				mediaPlayer.setDataSource(stream.getFD());
				mediaPlayer.prepare();
				mediaPlayer.start();
				// The animator starts 300 ms after playback begins and is removed again in
				// onDestroy.
				handler.postDelayed(voiceAnimator, 300L);
				mediaPlayer.setOnCompletionListener(new VoicePlaybackCompletionListener(this));
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(stream != null){
					try{
						stream.close();
					}catch(IOException e){}
				}
			}
		}
	}

	/**
	 * Removes the pending voice animation first so it cannot run against a destroyed activity,
	 * then frees the player's native resources.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacks(voiceAnimator);
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Stores the school name and writes it into teacherInfo, so a later notifyText carries it;
	 * requestSchoolInfo is only sent after teacherInfo has been set.
	 */
	void onSchoolInfoResponse(JSONObject object) throws JSONException {
		String category = contactDao.saveSchoolName(app.getUserName(), object);
		teacherInfo.setSchoolName(category);
	}

	/**
	 * Only edit mode has a mediaState map, so only there is the removal recorded as "-1";
	 * photoBitmap and imagePath are kept as they are.
	 */
	void removePicture() {
		hasPicture = false;
		photoAddButton.setImageDrawable(getResources().getDrawable(R.drawable.add_photo_hw));
		photoDelButton.setVisibility(View.GONE);
		if(modifyEntity != null){
			mediaState.put(0, "-1");
		}
	}

	void removeVoice() {
		hasVoice = false;
		voiceDelButton.setVisibility(View.GONE);
		voiceAddText.setVisibility(View.VISIBLE);
		voicePlayButton.setVisibility(View.GONE);
		if(modifyEntity != null){
			mediaState.put(1, "-1");
		}
	}

	/**
	 * Both takePhoto and pickPhoto call this first, because edit mode points imagePath at the
	 * original picture and a new capture must not overwrite that file.
	 */
	final void initImagePath(){
		imagePath = Environment.getExternalStorageDirectory() + "/" + "temp.jpg"; 
	}
	/**
	 * Stops the recorder and resets the volume image to its lowest level; both the cancel and the
	 * normal release paths of onTouchEvent use it.
	 */
	final void resetVoiceState(){
		// The pending reset and amplitude tasks are removed before the recorder stops, so neither
		// runs against a stopped recorder.
		uiHandler.removeCallbacks(resetVoiceTask);
		uiHandler.removeCallbacks(amplitudeTask);
		voiceRecorder.stopRecording();
		volumeImage.setImageResource(R.drawable.amp1);
	}

	/**
	 * The "output" extra makes the camera write the full image to imagePath, and onActivityResult
	 * then decodes that file.
	 */
	void takePhoto() {
		initImagePath();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * The gallery returns the chosen image as a content URI in the result intent, which
	 * onActivityResult reads with the content resolver.
	 */
	void pickPhoto() {
		initImagePath();
		Intent intent = new Intent("android.intent.action.PICK", null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * A non-null modifyEntity after this call switches the screen into edit mode for every method
	 * that follows.
	 */
	@Override
	public final void initViews() {
		setContentView(R.layout.new_publish_hw_page);
		app = (AyeduApplication)this.getApplication();
		chatMessageDao = new ChatMessageDao(this);
		contactDao = new ContactDao(this);
		Bundle extras  = getIntent().getExtras();
		if(extras!=null){
			modifyEntity = (NewHWorkLookEntity) extras.getParcelable("modify_hwork");
		}
	}

	/**
	 * Fills the class picker from the account list with the first item preselected, takes the
	 * first contact row as teacherInfo, and asks for school info only when the school name is
	 * empty. Course data is requested only when a connected client exists, and any error in that
	 * request is swallowed. In edit mode, mediaState is created here and nowhere else, so its
	 * being non-null marks edit mode elsewhere.
	 */
	@Override
	public final void initData() {
		// fill the class picker
		classList = new ArrayList();
		for(LabeledItem item : (List<LabeledItem>) app.getAccountList()){
			classList.add(new CheckableItem(item.classId, item.label));
		}
		classPicker.setItems(classList, 0);

		List contacts = contactDao.queryContactByUserId(app.getUserName());
		
		if(contacts!=null){
			teacherInfo = (ResourceItem)contacts.get(0);
			if(TextUtils.isEmpty(teacherInfo.getSchoolName())){
				ContactDao.requestSchoolInfo(app, handler);
			}
		}
		
		PomeloClient client = PomeloConnector.getConnectedClient(app);
		
		if(client != null){
			JSONObject courseRequest;
			
			try{
				courseRequest = new JSONObject();
				courseRequest.put("school_id", app.getSchoolId());
				courseRequest.put("client_id", "");
				courseRequest.put("client_param", "");
		    	PomeloRequest.requestCourseData(getApplicationContext(), client, handler, courseRequest);
			} catch (Exception e){}
		}
		initImagePath();
		if(modifyEntity!=null){
			// Building the selections from the entity lets commitHomework succeed without the user
			// picking the class or course again.
			selectedClass = new CheckableItem(modifyEntity.classId, modifyEntity.gradeClassName);
			selectedCourse = new CheckableItem(modifyEntity.courseId, modifyEntity.courseName);
			// The notification checkboxes are hidden when editing, matching onPublishResponse,
			// which sends notifications only for a new homework.
			notifyPanel.setVisibility(View.GONE);
			mediaState = new HashMap();
			hwid = modifyEntity.workId;
			titleView.setText(modifyEntity.title);
			classView.setText(modifyEntity.gradeClassName);
			courseView.setText(modifyEntity.courseName);
			dateView.setText(modifyEntity.endDate);
			contentEdit.setText(modifyEntity.content);
			// The picture path comes from the "image_path" extra. A decode failure is ignored, yet
			// hasPicture is still set, so the original keeps being treated as present.
			if(modifyEntity.isImage()){
				imagePath = getIntent().getExtras().getString("image_path");
				originalPicPath = imagePath;
				photoDelButton.setVisibility(View.VISIBLE);
				try{
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					photoBitmap = ImageUtils.createThumbnail(bitmap);
					bitmap.recycle();
					photoAddButton.setImageBitmap(photoBitmap);
				}catch(Exception e){
					
				}
				
				hasPicture = true;
				mediaState.put(0, imagePath);
			}
			if(modifyEntity.hasVoice){
				voicePath = getIntent().getExtras().getString("voice_path");
				originalVoicePath = voicePath;
				voicePlayButton.setVisibility(View.VISIBLE);
				voiceDelButton.setVisibility(View.VISIBLE);
				voiceAddText.setVisibility(View.GONE);
				hasVoice = true;
				mediaState.put(1, voicePath);
			}
		}
	}

	/**
	 * The recorder is created here, so onTouchEvent and resetVoiceState depend on this call having
	 * run.
	 */
	@Override
	public final void initListeners() {
		voiceRecorder = new AudioRecorder();

		dateView.setOnClickListener(clickListener);
		classView.setOnClickListener(clickListener);
		courseView.setOnClickListener(clickListener);
		photoAddButton.setOnClickListener(clickListener);
		photoDelButton.setOnClickListener(clickListener);
		voiceDelButton.setOnClickListener(clickListener);
		voicePlayButton.setOnClickListener(clickListener);
		commitButton.setOnClickListener(clickListener);
		voiceAddText.setOnTouchListener(new EmptyTouchListener(this));
			
	}

	/**
	 * Tags 2 and 3 given to the two pickers are the values onSelected tests to decide which list
	 * and field to update.
	 */
	@Override
	public final void initIntent() {
		titleText = (TextView)findViewById(R.id.titlebar_main_title);
		titleText.setText(getString(R.string.main_publish_view));
		titleView = (TextView)findViewById(R.id.zuoye_title);
		classView = (TextView)findViewById(R.id.zuoye_class_items);
		courseView = (TextView)findViewById(R.id.zuoye_course_items);
		dateView = (TextView)findViewById(R.id.zuoye_date);
		contentEdit = (EditText)findViewById(R.id.zuoye_contents);
		photoAddButton = (ImageButton)findViewById(R.id.zuoye_photo_add);
		voiceAddText = (TextView)findViewById(R.id.zuoye_voice_add);
		parentCheckBox = (CheckBox)findViewById(R.id.notify_parent_cbox);
		studentCheckBox = (CheckBox)findViewById(R.id.notify_stu_cbox);
		commitButton = (Button)findViewById(R.id.zuoye_commit);
		classPicker = new SpinnerPopup(this, 2);
		classPicker.setSelectListener(this);
		coursePicker = new SpinnerPopup(this, 3);
		coursePicker.setSelectListener(this);

		photoDelButton = (ImageButton)findViewById(R.id.zuoye_photo_del);
		voiceDelButton = (ImageButton)findViewById(R.id.zuoye_voice_del);
		voicePlayButton = (ImageButton)findViewById(R.id.zuoye_voice_play);
		delLayout = (LinearLayout)findViewById(R.id.del_re);
		rcdRecordingHint = (LinearLayout)findViewById(R.id.voice_rcd_hint_rcding);
		rcdLoadingHint = (LinearLayout)findViewById(R.id.voice_rcd_hint_loading);
		rcdTooShortHint = (LinearLayout)findViewById(R.id.voice_rcd_hint_tooshort);
		micImage = (ImageView) findViewById(R.id.img1);
		scaleImage = (ImageView) findViewById(R.id.sc_img1);
		volumeImage = (ImageView) findViewById(R.id.volume);
		voiceGroup = (LinearLayout)findViewById(R.id.zuoye_voice_group);
		notifyPanel = (TableRow) findViewById(R.id.notify_panel);
	}
	
	/**
	 * Tags other than 2 and 3 are ignored.
	 */
	@Override
	public final void onSelected(int index, int tag) {
		if(tag == 2){
			selectedClass = (CheckableItem)classList.get(index);
			classView.setText(selectedClass.label);
		} else if (tag == 3){
			selectedCourse = (CheckableItem)courseList.get(index);
			courseView.setText(selectedCourse.label);
		}
	}

	/**
	 * With a picture present, the file at imagePath opens in the enlarge view. Otherwise the
	 * chooser popup, 320 px high and anchored to the bottom, is built on the first click and
	 * simply shown again on later clicks.
	 */
	public final void handlePhotoClick(View v){
		if(hasPicture){
			Intent enlargeIntent = new Intent(this, ImageDragScale.class);
			enlargeIntent.putExtra("image_file_show", imagePath);
			startActivity(enlargeIntent);
		} else {
			if(photoPopup == null){
				View view = getLayoutInflater().inflate(R.layout.photo_item_popupwindow, null);
				photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, 320);
				// 需要设置一下此参数，点击外边可消失
				photoPopup.setBackgroundDrawable(new BitmapDrawable());
				//设置点击窗口外边窗口消失
				photoPopup.setFocusable(true);
				photoPopup.setOutsideTouchable(true);
				photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				photoPopup.update();

				Button camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
				Button photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
				Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);

				// 添加按钮监听
				camera.setOnClickListener(new ClearAndDismissListener(this));
				photo.setOnClickListener(new PublishResetDialogListener(this));
				cancel.setOnClickListener(new PublishDismissListener(this));
			} else {
				photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}			
		}
	}
	/**
	 * Receives the date picked in the dialog as text, writes it into the date field, and closes
	 * the dialog when one exists.
	 */
	@Override
	public final void showMessage(String text){
		dateView.setText(text);
		if(datePicker!=null){
			datePicker.dismiss();
		}
	}

	/**
	 * Hands a successful contacts reply to PublishTypeLoadTask and ignores any failed reply.
	 */
	public final void onContactsResponse(JSONObject object) {
		if(CommonUtils.isSuccess(object)){
			new PublishTypeLoadTask(this).execute(new JSONObject[]{object});
		}
	}
	
	/**
	 * The camera branch runs before the null check on data, since a capture written through the
	 * "output" extra can return no intent; the new picture is then read from imagePath. Either
	 * branch marks the picture as replaced ("-2"), but only in edit mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == CAMERA) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			photoBitmap = ImageUtils.createThumbnail(bitmap);
			bitmap.recycle();
			photoAddButton.setImageBitmap(photoBitmap);
			photoDelButton.setVisibility(View.VISIBLE);
			hasPicture = true;
			if(mediaState!=null){
				mediaState.put(0, "-2");
			}
		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTO_RESULT) {
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			try {
				Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				if (bm != null) {
					photoBitmap = ImageUtils.createThumbnail(bm);
					bm.recycle();
					
					photoAddButton.setImageBitmap(photoBitmap);
					photoDelButton.setVisibility(View.VISIBLE);
					hasPicture = true;
					// The thumbnail is compressed as PNG at quality 100 and written to imagePath.
					Bitmap bitmap = photoBitmap;
					// The gallery thumbnail is also written to imagePath, so the enlarge view
					// opened from handlePhotoClick shows the picked image rather than an older
					// file.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					CommonUtils.saveBytes(baos.toByteArray(), imagePath);
					if(mediaState!=null){
						mediaState.put(0, "-2");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles voice recording only while no voice is attached. A press below and right of the
	 * voice label's window position starts recording if external storage is mounted. Release
	 * inside delLayout cancels the take and deletes its file, and any other release ends it.
	 * Elapsed time uses integer seconds: a start at 10000 ms and end at 11500 ms gives 1, which is
	 * too short, while an end at 12300 ms gives 2 and is kept.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(hasVoice){
			return super.onTouchEvent(event);
		}

		int[] voiceLocation = new int[2];
		voiceAddText.getLocationInWindow(voiceLocation); // 获取在当前窗口内的绝对坐标
		int voiceButtonY = voiceLocation[1];
		int voiceButtonX = voiceLocation[0];
		int[] delLocation = new int[2];
		delLayout.getLocationInWindow(delLocation); // 获取在当前窗口内的绝对坐标
		int delButtonY = delLocation[1];
		int delButtonX = delLocation[0];
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& recordState == 1) {
			if (event.getY() > voiceButtonY
					&& event.getX() > voiceButtonX) {
				// 判断手势按下的位置是否是语音录制按钮身区域的位置
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					recordStartTime = 0;
					
					voiceGroup
					.setVisibility(LinearLayout.VISIBLE);
					rcdLoadingHint.setVisibility(LinearLayout.VISIBLE);
					rcdRecordingHint.setVisibility(LinearLayout.GONE);
					rcdTooShortHint.setVisibility(LinearLayout.GONE);
					uiHandler.postDelayed(new RevealControlsRunnable(this),
							300);
					micImage.setVisibility(View.VISIBLE);
					delLayout.setVisibility(View.GONE);
					
					// 获得语音文件名
					voicePath = PomeloRequest.getVoiceFilePath();
					// 开始录音
					voiceRecorder.startRecording(voicePath);
					// Amplitude sampling starts 300 ms after recording begins; resetVoiceState
					// removes it again.
					uiHandler.postDelayed(amplitudeTask, 300);
					recordState = 2;
				} else {
					Toast.makeText(this, getString(R.string.check_sdcard), Toast.LENGTH_LONG).show();
					return false;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& recordState == 2) {
			if ((event.getY() >= delButtonY && event.getY() <= delButtonY
					+ delLayout.getHeight())
					&& (event.getX() >= delButtonX && event.getX() <= delButtonX
					+ delLayout.getWidth())) {
				// 取消语音按钮
				voiceGroup.setVisibility(LinearLayout.GONE);
				micImage
				.setVisibility(View.VISIBLE);
				delLayout.setVisibility(View.GONE);
				resetVoiceState();
				recordState = 1;
				File file = new File(voicePath);
				if (file.exists()) {
					file.delete();
				}

			} else {
				rcdRecordingHint
				.setVisibility(LinearLayout.GONE);
				// 松开手势时执行的动作
				resetVoiceState();
				recordEndTime = System.currentTimeMillis();
				recordState = 1;
				int recordTime = (int) ((recordEndTime - recordStartTime) / 1000);
				if (recordTime < 2 || recordStartTime == 0) {
					// 提示时间太短
					tooShort = true;
					rcdLoadingHint.setVisibility(LinearLayout.GONE);
					rcdRecordingHint.setVisibility(LinearLayout.GONE);
					rcdTooShortHint.setVisibility(LinearLayout.VISIBLE);
					uiHandler.postDelayed(new HideControlsRunnable(this),
							200);
					// Returning here leaves hasVoice false, so the short take is not attached and
					// the next press can record again.
					return false;
				}
				voiceGroup
				.setVisibility(View.GONE);
				voiceDelButton.setVisibility(View.VISIBLE);
				voicePlayButton.setVisibility(View.VISIBLE);
				voiceAddText.setVisibility(View.GONE);
				hasVoice = true;
				if(mediaState!=null){
					mediaState.put(1, "-2");
				}
			}
		}

		// This block runs for every action, moves included: a finger above the voice label shows
		// the cancel area, highlighted while the finger is inside delLayout, and lower positions
		// bring back the microphone.
		if (event.getY() < voiceButtonY) {
			Animation littleToBig = AnimationUtils.loadAnimation(this,
					R.anim.cancel_rc);
			Animation bigToLittle = AnimationUtils.loadAnimation(this,
					R.anim.cancel_rc2);
			// 手势按下的位置不在语音录制按钮的范围内
			micImage.setVisibility(View.GONE);
			delLayout.setVisibility(View.VISIBLE);
			delLayout
			.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
			if ((event.getY() >= delButtonY && event.getY() <= delButtonY
					+ delLayout.getHeight())
					&& (event.getX() >= delButtonX && event.getX() <= delButtonX
					+ delLayout.getWidth())) {
				delLayout
				.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);

				// 显示删除语音的动画
				scaleImage.startAnimation(littleToBig);
				scaleImage.startAnimation(bigToLittle);
			}
		} else {
			micImage.setVisibility(View.VISIBLE);
			delLayout.setVisibility(View.GONE);
			delLayout.setBackgroundResource(0);
		}

		return super.onTouchEvent(event);
	}
	
	/**
	 * Removed from uiHandler by resetVoiceState before the recorder stops.
	 */
	private Runnable resetVoiceTask = new RefreshInfoRunnable(this);

	/**
	 * Posted 300 ms after a recording starts, and removed from uiHandler in resetVoiceState.
	 */
	Runnable amplitudeTask = new AmplitudeSamplingRunnable(this);
	int voiceFrame = 0;
	
	/**
	 * playVoice posts this to handler 300 ms after playback starts, and onDestroy removes it.
	 */
	Runnable voiceAnimator = new PublishVoiceAnimationRunnable(this);
}
