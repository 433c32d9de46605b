/*
 * Shows one conversation's stored messages and lets the user send text, voice recordings and
 * images. Outgoing text and voice messages are built in sendMessage, shown at once through
 * addMessage and put on sendQueue, which ChatMsgSendThread drains; its replies come back through
 * messageHandler, and handleSendResult stores pendingMessage only when the reply reports success.
 * chatMessages, chatAdapter and chatListView are static, so any caller of addMessage shares one
 * list. initViews must run before initIntent, which reads app and chatParam, and initIntent before
 * initData, which fills the adapter it creates. Voice recording is a press/release state machine
 * in onTouchEvent keyed on recordState.
 */
package com.galronix.gui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.ChatFaceResources;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ImageUtils;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.PhotoActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.VoiceChatAdapter;
import com.galronix.gui.widget.ActionCallback;
import com.galronix.gui.widget.PullToRefreshView;
import com.galronix.model.entity.ChatMsgParam;
import com.galronix.model.entity.MediaEntry;
import com.galronix.model.entity.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

/**
 * Chat screen for one conversation: a group when chatParam.isGroupChat() is true, otherwise one other
 * user.
 */
public class ChatMsgActivity extends BaseActivity {

	private static final String TAG = "ChatMsgActivity";

	private ImageView photoButton;
	EditText inputEditText;

	Button sendButton;

	private TextView titleText;

	ImageView pageIndicator0;

	ImageView pageIndicator1;

	ImageView pageIndicator2;

	GridView emojiGridPage2;

	GridView emojiGridPage3;

	private GridView emojiGridPage1;

	/**
	 * Static so that the static addMessage can scroll it; it is assigned in initIntent and is null
	 * until then.
	 */
	private static ListView chatListView;

	private ViewPager emojiPager;

	ArrayList pageViews;

	int[] faceIcons;

	String[] faceNames;

	int[] extraIcons;

	String[] extraNames;

	int[] moreIcons;

	String[] moreNames;

	ImageView voiceToggle;

	ImageView emojiToggle;

	TextView pushToTalkButton;

	LinearLayout emojiContainer;

	LinearLayout captureContainer;

	private GridView menuGrid;

	static VoiceChatAdapter chatAdapter;

	/**
	 * Shared by every instance of this screen: initData replaces its contents with the first page,
	 * and loadMoreMessages puts older pages in front.
	 */
	static List chatMessages = new ArrayList();

	AyeduApplication app;

	ChatMessageDao chatDataManager;
	private ContactDao contactDataManager;
	private ChatMsgSendThread messageSender;
	/**
	 * Created in initViews with capacity 1000 and fair ordering; sendMessage adds to it and the
	 * send thread takes from it.
	 */
	BlockingQueue sendQueue;

	AudioRecorder voiceRecorder;

	ChatMsgParam chatParam = null;

	PullToRefreshView pullRefreshView;

	/**
	 * Only pageNo and pageSize are read here, as the page arguments for both the first load and
	 * loadMoreMessages.
	 */
	PomeloRequest pageInfo = new PomeloRequest();

	private ActionCallback refreshListener = new ChatMsgRefreshListener(this);

	/**
	 * onTouchEvent handles recording only while this is true; otherwise touches go straight to the
	 * superclass.
	 */
	boolean voiceEnabled = false;

	boolean emojiPanelHidden = true;

	private long recordEndTime;
	LinearLayout recordingHint;
	LinearLayout loadingHint;
	LinearLayout tooShortHint;
	private View.OnClickListener toolbarClickListener = new ChatMsgToolbarClickListener(this);

	Context context;
	private ImageView recordingImage;
	private ImageView cancelImage;
	/**
	 * Set to 0 on every press that starts recording; a release while it is still 0 is treated as
	 * too short, whatever the elapsed time.
	 */
	long recordStartTime;
	View popupView;

	private LinearLayout deleteArea;

	private ArrayList menuItems = new ArrayList();
	
	/**
	 * Both are set together by saveImage and read by buildImageMessage, so an image message uses
	 * the most recently saved picture.
	 */
	String imagePath = "";
	String thumbPath = "";

	Handler handler = new Handler();

	private String voiceFilePath;
	private int recordState = 1;
	private Runnable voiceResetTask = new ChatMsgUpdateRunnable(this);
	Runnable amplitudeTask = new VoiceAmplitudeRunnable(this);
	ImageView volumeImage;

	boolean tooShortFlag = false;

	Handler messageHandler = new ChatMsgHandler(this);

	/**
	 * Holds the last text or voice message built by sendMessage; a send result is applied to
	 * whatever message is pending at the moment it arrives.
	 */
	MediaEntry pendingMessage = null;

	// Fills an image message with the saved image and thumbnail paths
	static MediaEntry buildImageMessage(ChatMsgActivity activity, MediaEntry message) {
		// The payload joins both local paths with a comma, thumbnail first, for example
		// "small/1234.jpg,big/1234.jpg"; type 2 marks an image.
		message.setPayload(activity.thumbPath + "," + activity.imagePath);
		message.setType(2);
		message.getTime();
		// The body carries the compressed image as Base64 and the fileName the thumbnail's file name.
		message.setBody(ImageUtils.fileToBase64(ImageUtils.compressImage(activity.imagePath)));
		message.setFileName(ImageUtils.getFileName(activity.thumbPath));
		return message;
	}

	// Shows the volume level while recording
	static void updateVolume(ChatMsgActivity activity, double amplitude) {
		// The amplitude is truncated to an int and each pair of levels picks one drawable, for
		// example 4.9 becomes 4 and shows amp3; 12 and above show amp7.
		switch ((int) amplitude) {
		case 0:
		case 1:
			activity.volumeImage.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			activity.volumeImage.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			activity.volumeImage.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			activity.volumeImage.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			activity.volumeImage.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			activity.volumeImage.setImageResource(R.drawable.amp6);
			break;
		default:
			activity.volumeImage.setImageResource(R.drawable.amp7);
			break;
		}
	}

	/**
	 * Sends the current input text as a type 1 message.
	 */
	static void sendTextMessage(ChatMsgActivity activity, int type) {
		activity.sendMessage(1);
	}

	/**
	 * result must be the JSONObject reply; the message already appears in the list either way, but
	 * it is written to the local store only on success.
	 */
	static void handleSendResult(ChatMsgActivity activity, Object result) {
		if (CommonUtils.isSuccess((JSONObject) result)) {
			activity.chatDataManager.saveMessage(activity.pendingMessage);
		} else {
			Toast.makeText(activity, "发送消息失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends, refreshes the adapter and scrolls to the last row; it needs initIntent to have
	 * created chatAdapter and chatListView.
	 */
	public static void addMessage(MediaEntry message) {
		chatMessages.add(message);
		chatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatListView.getCount() - 1);
	}

	// Prepends the next page of older messages to the list
	static void loadMoreMessages(ChatMsgActivity activity) {
		// Fetches the page named by pageInfo, then rebuilds the list as that page followed by the
		// messages already shown, for example [m5, m6] plus a page [m3, m4] gives [m3, m4, m5,
		// m6].
		List list;
		if (activity.chatParam.isGroupChat()) {
			activity.app.prepareData();
			list = ChatMessageDao.getPagedGroupMessages(activity.chatParam.getGroupId(), activity.chatParam.getClassGroupId(),
					activity.pageInfo.pageNo, activity.pageInfo.pageSize);
		} else {
			list = activity.chatDataManager.getChatMessages(activity.app.getUserName(),
					activity.chatParam.getUid(), activity.pageInfo.pageNo, activity.pageInfo.pageSize);
		}
		// The copy is needed because chatMessages is cleared before the older page goes in; an
		// empty or null page leaves the list as it was.
		List previousMessages = new ArrayList();
		previousMessages.addAll(chatMessages);
		chatMessages.clear();
		if (list != null && list.size() > 0) {
			chatMessages.addAll(list);
		}
		chatMessages.addAll(previousMessages);
		chatAdapter.setMessages(chatMessages);
	}

	/**
	 * Same handling as handleSendResult, used for group sends.
	 */
	static void handleGroupSendResult(ChatMsgActivity activity, Object result) {
		if (CommonUtils.isSuccess((JSONObject) result)) {
			activity.chatDataManager.saveMessage(activity.pendingMessage);
		} else {
			Toast.makeText(activity, "发送消息失败", Toast.LENGTH_SHORT).show();
		}
	}

	static void clearTooShortFlag(ChatMsgActivity activity, boolean flag) {
		activity.tooShortFlag = false;
	}

	/**
	 * messageType 1 is text, 2 is an image and 3 is voice. Group chats also get kind 1 and the
	 * class and child ids. Direction 0 and read status 1 are set on every outgoing message.
	 */
	private void sendMessage(int messageType) {
		MediaEntry message = new MediaEntry();
		if (chatParam.isGroupChat()) {
			message.setKind(1);
			message.setGroupId(chatParam.getGroupId());
			message.setClassGroupId(chatParam.getClassGroupId());
			message.setChildId(chatParam.getStudentId());
		}

		message.setGroupId(chatParam.getGroupId());
		message.setOwnerId(this.app.getUserName());
		message.setUserId(chatParam.getUid());
		message.setDirection(0);
		message.setReadStatus(1);
		// The time is the current time in milliseconds as a string.
		message.setTime(Long.toString(Calendar.getInstance().getTimeInMillis()));
		Log.d(TAG, "send msg [From : " + message.getOwnerId() + " Send To : " + message.getUserId() + " msg type : " + messageType);
		
		// Images go to ChatMsgLoadTask instead of the queue path below.
		if(messageType == 2){
			new ChatMsgLoadTask(this).execute(new MediaEntry[] { message });
		} else {
			if (messageType == 1) {
				message.setPayload(inputEditText.getText().toString());
				message.setType(1);
				message.setFileName("");
				message.setBody(this.inputEditText.getText().toString());
				this.pendingMessage = message;
			} else if (messageType == 3) {
				message.setPayload(this.voiceFilePath);
				message.setType(3);
				// The body carries the whole voice file as Base64.
				message.setBody(ImageUtils.fileToBase64(this.voiceFilePath));
				message.setFileName(ImageUtils.getFileName(this.voiceFilePath));
				this.pendingMessage = message;
			} 
  
			// pendingMessage must already be set here, because prepareAndSend reads it to fill
			// display fields and add it to the list before it is queued.
			prepareAndSend();
			// ArrayBlockingQueue.add throws IllegalStateException if 1000 messages are already
			// waiting.
			this.sendQueue.add(this.pendingMessage);
		}
	}

	private void saveImage(Bitmap bitmap) {
		// The file name is the current time in milliseconds plus ".jpg", for example 1234.jpg, and
		// the same name is used in the large-image and small-image directories.
		String fileName = new StringBuilder(String.valueOf(CommonUtils.timestampMillis())).append(".jpg").toString();
		this.imagePath = PomeloRequest.getBigImageDir() + fileName;
		this.thumbPath = PomeloRequest.getSmallImageDir() + fileName;
		ImageUtils.saveScaled(bitmap, this.imagePath);
		ImageUtils.saveThumbnail(bitmap, this.thumbPath);
		// Recycled after both files are written, so the bitmap must not be used after this call.
		bitmap.recycle();
	}

	/**
	 * Builds the two-entry picker, album then camera; the "ItemImage" and "ItemText" keys are
	 * bound to the matching views in pop_image, and clicks go to MenuItemClickListener.
	 */
	private void initMenu() {
		int[] icons = { R.drawable.appshareimage_icon,
				R.drawable.signup_change_avatar_hl };
		String[] labels = { "相册", "拍照" };
		 
		for (int i = 0; i < icons.length; i++) {
			HashMap item = new HashMap();
			item.put("ItemImage", Integer.valueOf(icons[i]));
			item.put("ItemText", labels[i]);
			this.menuItems.add(item);
		}
		
		SimpleAdapter menuAdapter = new SimpleAdapter(this,
				this.menuItems, R.layout.pop_image, new String[] {
						"ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		this.menuGrid.setAdapter(menuAdapter);
		this.menuGrid.setOnItemClickListener(new MenuItemClickListener(
				this));
	}

	final void resetVoiceState() {
		// Both delayed tasks are removed before the recorder stops, so no reset or amplitude
		// update runs afterwards; the meter returns to its lowest image.
		this.handler.removeCallbacks(this.voiceResetTask);
		this.handler.removeCallbacks(this.amplitudeTask);
		this.voiceRecorder.stopRecording();
		this.volumeImage.setImageResource(R.drawable.amp1);
	}

	final void prepareAndSend() {
		// The first contact matching the sender supplies displayName and avatar; with no match both stay
		// unset.
		List list = contactDataManager.queryContactByUserId(this.pendingMessage.getOwnerId());
		if (list != null && list.size() > 0) {
			this.pendingMessage.setDisplayName(((ResourceItem) list.get(0)).getUserName());
			this.pendingMessage.setAvatar(((ResourceItem) list.get(0)).getUserHead());
		}
		// Clears the input box once the text has been copied into the message.
		this.inputEditText.setText("");
		addMessage(this.pendingMessage);
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.chat_main);
		this.chatParam = ((ChatMsgParam) getIntent().getParcelableExtra("ChatMsgParam"));
		this.app = ((AyeduApplication) getApplication());
		this.chatDataManager = new ChatMessageDao(this);
		contactDataManager = new ContactDao(this);
		
		this.sendQueue = new ArrayBlockingQueue(1000, true);
		this.messageSender = new ChatMsgSendThread(this.sendQueue, this.app);
		// send results come back to this screen, which tells a failed send
		this.messageSender.resultHandler = this.messageHandler;
		this.messageSender.start();
	}

	@Override
	public final void initData() {
		List messages;
		if (this.chatParam.isGroupChat()) { 
			ChatMessageDao.markGroupMessagesRead(this.app.getUserName(), this.chatParam.getGroupId(), 
					new StringBuilder(String.valueOf(this.chatParam.getClassGroupId())).toString());
			this.app.prepareData();
			messages = ChatMessageDao.getPagedGroupMessages(this.chatParam.getGroupId(), this.chatParam.getClassGroupId(), this.pageInfo.pageNo, this.pageInfo.pageSize);
		} else {
			ChatMessageDao.markUserMessagesRead(this.app.getUserName(),this.chatParam.getUid(), "0");
			messages = this.chatDataManager.getChatMessages(
					this.app.getUserName(), this.chatParam.getUid(),
					this.pageInfo.pageNo, this.pageInfo.pageSize);
		} 
		// The shared list is cleared first, so messages from a previously opened conversation do
		// not stay on screen.
		chatMessages.clear();
		if (messages != null && messages.size() > 0)
			chatMessages.addAll(messages);
		chatAdapter.setMessages(chatMessages);
		AybAppMainActivity
				.setBadgeCount(ChatMessageDao.countUnread(this.app.getUserName()));
	}

	@Override
	public final void initListeners() {
		// One listener serves the voice, emoji, photo and send buttons and the input box; it tells
		// them apart itself.
		this.voiceToggle.setOnClickListener(this.toolbarClickListener);
		this.inputEditText.addTextChangedListener(new ChatMsgTextWatcher(this));
		this.inputEditText.setOnClickListener(this.toolbarClickListener);
		this.emojiToggle.setOnClickListener(this.toolbarClickListener);
		this.photoButton.setOnClickListener(this.toolbarClickListener);
		this.sendButton.setOnClickListener(this.toolbarClickListener);
	}

	public void click_to_back_chat(View view) {
		CommonUtils.finishWithAnimation(this);
	}

	@Override
	public final void initIntent() {
		this.inputEditText = ((EditText) findViewById(R.id.et_sendmessage));
		this.titleText = ((TextView) findViewById(R.id.chat_title_text));
		this.photoButton = ((ImageView) findViewById(R.id.show_photo_bt));
		this.voiceToggle = ((ImageView) findViewById(R.id.key_voice_bt));
		this.pushToTalkButton = ((TextView) findViewById(R.id.btn_push_to_talk));
		this.emojiToggle = ((ImageView) findViewById(R.id.chat_biaoqing_bt));
		this.emojiContainer = ((LinearLayout) findViewById(R.id.show_chat_biaoqing));
		this.captureContainer = ((LinearLayout) findViewById(R.id.show_capture_gridview));
		this.pageIndicator0 = ((ImageView) findViewById(R.id.page0_select));
		this.pageIndicator1 = ((ImageView) findViewById(R.id.page1_select));
		this.pageIndicator2 = ((ImageView) findViewById(R.id.page2_select));
		this.faceIcons = ChatFaceResources.faceIconRes;
		this.faceNames = ChatFaceResources.faceNameRes;
		this.extraIcons = ChatFaceResources.extraIconRes;
		this.extraNames = ChatFaceResources.extraNameRes;
		this.moreIcons = ChatFaceResources.moreIconRes;
		this.moreNames = ChatFaceResources.moreNameRes;
		this.emojiPager = ((ViewPager) findViewById(R.id.viewpager));
		this.menuGrid = ((GridView) findViewById(R.id.menulist));
		this.sendButton = ((Button) findViewById(R.id.chat_sent_bt));
		this.deleteArea = ((LinearLayout) findViewById(R.id.del_re));
		this.recordingHint = ((LinearLayout) findViewById(R.id.voice_rcd_hint_rcding));
		this.loadingHint = ((LinearLayout) findViewById(R.id.voice_rcd_hint_loading));
		this.tooShortHint = ((LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort));
		this.recordingImage = ((ImageView) findViewById(R.id.img1));
		this.cancelImage = ((ImageView) findViewById(R.id.sc_img1));
		this.volumeImage = ((ImageView) findViewById(R.id.volume));
		this.popupView = findViewById(R.id.rcChat_popup);
		chatListView = ((ListView) findViewById(R.id.chat_listview));
		chatAdapter = new VoiceChatAdapter(this, chatMessages,
				this.handler, this.app.getUserName());
		chatListView.setAdapter(chatAdapter);
		this.pullRefreshView = ((PullToRefreshView) findViewById(R.id.caht_pull_refresh_view));
		this.pullRefreshView.setOnRefreshListener(this.refreshListener);
		this.pushToTalkButton.setOnTouchListener(new NoOpTouchListener(this));
		this.context = this;
		this.voiceRecorder = new AudioRecorder();
		this.titleText.setText(this.chatParam.getChatName());
		LayoutInflater inflater = LayoutInflater.from(this);
		this.pageViews = new ArrayList();
		this.emojiGridPage1 = ((GridView) inflater.inflate(
				R.layout.grid1, null));
		List faceItems = new ArrayList();
		// The first emoji page shows the first 28 face icons, so faceIconRes must have at least 28
		// entries; pages two and three are inflated without an adapter here.
		for (int j = 0; j < 28; ++j) {
			Map item = new HashMap();
			item.put("image", this.faceIcons[j]);
			faceItems.add(item);
		}
		SimpleAdapter faceAdapter = new SimpleAdapter(this.context,
				faceItems, R.layout.singleexpression,
				new String[] { "image" }, new int[] { R.id.image });
		this.emojiGridPage1.setAdapter(faceAdapter);
		this.emojiGridPage1
				.setOnItemClickListener(new EmojiItemClickListener(this));
		this.pageViews.add(this.emojiGridPage1);
		this.emojiGridPage2 = ((GridView) inflater.inflate(
				R.layout.grid2, null));
		this.pageViews.add(this.emojiGridPage2);
		this.emojiGridPage3 = ((GridView) inflater.inflate(
				R.layout.grid3, null));
		this.pageViews.add(this.emojiGridPage3);
		this.emojiPager.setAdapter(new ChatPageAdapter(this));
		this.emojiPager
				.setOnPageChangeListener(new ExpressionPageChangeListener(
						this));
		initMenu();
	}

	@Override
	public final void onBeforeClose() {
		this.messageSender.stopSending();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0, which is Activity.RESULT_CANCELED, skips everything including the
		// superclass call.
		if(resultCode != 0) {
			try{
				Bitmap bitmap;
				if (requestCode == 100)
					finish();
				// Result code 4 comes back from PhotoActivity, whose "photoDealRel" extra chooses
				// the action: 5 sends the saved image as a type 2 message.
				if (resultCode == 4) {
					int photoResult = ((Integer) data.getExtras().get("photoDealRel"))
							.intValue();
					switch (photoResult) {
					case 5:
						sendMessage(2);
						break;
					case 6:
						deleteDatabase(this.imagePath);
						deleteDatabase(this.thumbPath);
					}
				} else if (requestCode == 1) {
					String tempPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
					Uri uri = Uri.fromFile(new File(tempPath));
					if (uri != null) {
						bitmap = ImageUtils.loadBitmap(getContentResolver(), uri);
						saveImage(bitmap);
						Intent intent = new Intent(this, PhotoActivity.class);
						intent.putExtra("file_image_path", this.imagePath);
						startActivityForResult(intent, requestCode);
					}
				} else if(requestCode == 2){
					Uri uri = data.getData();
					if(uri != null) {
						bitmap = ImageUtils.loadBitmap(getContentResolver(), uri);
						saveImage(bitmap);
						Intent intent = new Intent(this, PhotoActivity.class);
						intent.putExtra("file_image_path", this.imagePath);
						startActivityForResult(intent, requestCode);
					}
				}
			} catch (Exception e) {
				// Any failure while reading or saving the image is only logged.
				Log.e(TAG, "prase image error ", e);
			} 
			super.onActivityResult(requestCode, resultCode, data);
		 } 
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the send thread before finishing. Returning false leaves every key
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			messageSender.stopSending();
			CommonUtils.finishWithAnimation(this);
			finish();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.inputEditText.setText("");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// recordState 1 is idle and 2 is recording. Presses while recording and releases while
		// idle are ignored.
		boolean flag = false;
		if (this.voiceEnabled) {
			System.out.println("1");
			// Both views' positions are taken in window coordinates and compared directly with the
			// event's coordinates.
			int[] buttonLocation = new int[2];
			this.pushToTalkButton.getLocationInWindow(buttonLocation);
			int buttonY = buttonLocation[1];
			int buttonX = buttonLocation[0];
			int[] deleteLocation = new int[2];
			this.deleteArea.getLocationInWindow(deleteLocation);
			int deleteY = deleteLocation[1];
			int deleteX = deleteLocation[0];
			if ((event.getAction() == MotionEvent.ACTION_DOWN)
					&& (this.recordState == 1)) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return flag;
				}

				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this,
							getString(R.string.check_sdcard), Toast.LENGTH_LONG)
							.show();
					return flag;
				}

				// Recording starts only when the press is below and to the right of the
				// push-to-talk button's top-left corner.
				if ((event.getY() > buttonY)
						&& (event.getX() > buttonX)) {
					this.recordStartTime = 0L;
					this.pushToTalkButton
							.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					this.popupView.setVisibility(View.VISIBLE);
					this.loadingHint.setVisibility(View.VISIBLE);
					this.recordingHint.setVisibility(View.GONE);
					this.tooShortHint.setVisibility(View.GONE);
					// The recording panel and the amplitude polling each start 300 ms after the
					// press, while recording itself starts at once.
					this.handler.postDelayed(new ShowVoicePanelRunnable(this),
							300L);
					this.recordingImage.setVisibility(View.VISIBLE);
					this.deleteArea.setVisibility(View.GONE);
					this.voiceFilePath = PomeloRequest.getVoiceFilePath();
					this.voiceRecorder.startRecording(this.voiceFilePath);
					this.handler.postDelayed(this.amplitudeTask, 300);
					recordState = 2;
				}
			} else if ((event.getAction() == MotionEvent.ACTION_UP)
					&& (this.recordState == 2)) {

				pushToTalkButton.setText(getResources().getText(R.string.bt_push_talk));
				pushToTalkButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				// Releasing inside the delete area discards the recording and deletes its file, so
				// nothing is sent.
				if ((event.getY() >= deleteY)
						&& (event.getY() <= deleteY
								+ deleteArea.getHeight())
						&& (event.getX() >= deleteX)
						&& (event.getX() <= deleteX
								+ deleteArea.getWidth())) {
					this.popupView.setVisibility(View.GONE);
					this.recordingImage.setVisibility(View.VISIBLE);
					this.deleteArea.setVisibility(View.GONE);

					resetVoiceState();
					recordState = 1;

					File voiceFile = new File(voiceFilePath);
					if (voiceFile.exists()) {
						voiceFile.delete();
					}

				} else {
					this.recordingHint.setVisibility(View.GONE);
					resetVoiceState();
					this.recordEndTime = System.currentTimeMillis();
					// Duration is whole seconds, truncated: 1999 ms gives 1 and counts as too
					// short, while 2000 ms gives 2 and is sent as a type 3 message.
					int time = (int) ((this.recordEndTime - this.recordStartTime) / 1000L);
					recordState = 1;
					if ((time < 2) || (this.recordStartTime == 0L)) {
						this.tooShortFlag = true;
						this.loadingHint.setVisibility(View.GONE);
						this.recordingHint.setVisibility(View.GONE);
						this.tooShortHint.setVisibility(View.VISIBLE);

						this.handler.postDelayed(
								new HideSendPanelRunnable(this), 200L);
						return flag;
					} else {
						sendMessage(3);
						this.popupView.setVisibility(View.GONE);
					}
				}

			}

			// Any touch above the button's top edge shows the delete area, which is highlighted
			// with the cancel animations while the touch is inside it.
			if (event.getY() < buttonY) {
				Animation anim1 = AnimationUtils.loadAnimation(this,
						R.anim.cancel_rc);
				Animation anim2 = AnimationUtils.loadAnimation(this,
						R.anim.cancel_rc2);
				this.recordingImage.setVisibility(View.GONE);
				this.deleteArea.setVisibility(View.VISIBLE);
				this.deleteArea
						.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
				if ((event.getY() >= deleteY)
						&& (event.getY() <= deleteY
								+ this.deleteArea.getHeight())
						&& (event.getX() >= deleteX)
						&& (event.getX() <= deleteX
								+ this.deleteArea.getWidth())) {
					this.deleteArea
							.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
					this.cancelImage.startAnimation(anim1);
					this.cancelImage.startAnimation(anim2);
				}
			} else {
				this.recordingImage.setVisibility(View.VISIBLE);
				this.deleteArea.setVisibility(View.GONE);
				this.deleteArea.setBackgroundResource(0);
			}
		}

		// The event always reaches the superclass, and its result is returned.
		flag = super.onTouchEvent(event);
		return flag;
	}
}
