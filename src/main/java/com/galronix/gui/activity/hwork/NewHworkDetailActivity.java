/*
 * Shows one homework, received in the "hwork_detail" extra. It starts AttachmentLoadTask to fetch
 * the image and voice, and offers its creator an edit/delete popup. Helper listener classes use
 * the package-private fields. The hwork entity carries the attachment paths that the task sets and
 * that the viewer, player and edit screen read. The handler receives delete replies and also
 * schedules voiceAnimator. The media player is reused across plays and released in onDestroy.
 */
package com.galronix.gui.activity.hwork;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.chart.ImageDragScale;
import com.galronix.model.entity.NewHWorkLookEntity;

public class NewHworkDetailActivity extends BaseActivity {

	/**
	 * Replaced when an edit returns through onActivityResult.
	 */
	NewHWorkLookEntity hwork;
	private TextView titleView;
	private TextView contentView;
	private TextView classNameView;
	private TextView hasAttachView;
	private TextView creatorView;
	private TextView pubtimeView;
	private TextView endtimeView;
	ImageView image;
	private TextView downloadAttrView;
	private Button editButton;
	private Button backButton;
	ImageButton voiceButton;
	LinearLayout imageContainer;

	/**
	 * Created on the first playVoice call and released in onDestroy.
	 */
	MediaPlayer mediaPlayer;

	private View.OnClickListener clickListener = new DetailClickListener(this);

	/**
	 * Animation frame index, cycled 0, 1, 2 by VoiceAnimationRunnable.
	 */
	int voiceFrame = 0;

	AyeduApplication app;

	Handler handler = new HworkDeleteHandler(this);

	Runnable voiceAnimator = new VoiceAnimationRunnable(this);

	/**
	 * Built on the first showActionMenu call and reused afterwards.
	 */
	PopupWindow actionPopup = null;

	/**
	 * Opens the viewer with the local image path that AttachmentLoadTask recorded.
	 */
	static void showImage(NewHworkDetailActivity activity) {
		Intent intent = new Intent(activity, ImageDragScale.class);
		intent.putExtra("image_file_show", activity.hwork.getImagePath());
		activity.startActivity(intent);
	}

	/**
	 * Stops any current playback, resets the player, then prepares and plays the voice file.
	 * prepare runs synchronously on the calling thread. An exception from the player is printed
	 * and nothing plays.
	 */
	static void playVoice(NewHworkDetailActivity activity) {
		String path = activity.hwork.getVoicePath();
		try {
			if (activity.mediaPlayer == null) {
				activity.mediaPlayer = new MediaPlayer();
			}
			if (activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.stop();
			}
			activity.mediaPlayer.reset();
			activity.mediaPlayer.setDataSource(path);
			activity.mediaPlayer.prepare();
			activity.mediaPlayer.start();
			// The animation is scheduled only after start succeeds, and its first frame comes 300
			// ms later.
			activity.handler.postDelayed(activity.voiceAnimator, 300L);
			activity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.new_look_zuoye_detail);
		hwork = (NewHWorkLookEntity) getIntent().getParcelableExtra(
				"hwork_detail");
		app = (AyeduApplication) getApplication();
	}

	/**
	 * The popup is the screen width minus 100 pixels wide and 320 high; on a 720-pixel screen it
	 * is 620 wide. A background drawable together with outside touch lets a tap outside the popup
	 * close it.
	 */
	public final void showActionMenu(View parent) {
		if (actionPopup == null) {
			View menuView = getLayoutInflater().inflate(
					R.layout.photo_item_popupwindow, null);

			actionPopup = new PopupWindow(menuView, app.getScreenWidth() - 100,
					320);
			actionPopup.setBackgroundDrawable(new BitmapDrawable());
			actionPopup.setFocusable(true);
			actionPopup.setOutsideTouchable(true);
			actionPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			actionPopup.update();

			// The popup layout's camera and photo buttons are relabelled as edit and delete.
			Button editOption = (Button) menuView
					.findViewById(R.id.item_popupwindows_camera);
			editOption.setText(getString(R.string.zuoye_edit));
			Button deleteOption = (Button) menuView
					.findViewById(R.id.item_popupwindows_Photo);
			deleteOption.setText(getString(R.string.zuoye_del));
			Button cancelOption = (Button) menuView
					.findViewById(R.id.item_popupwindows_cancel);

			editOption.setOnClickListener(new EditOptionClickListener(this));
			deleteOption.setOnClickListener(new DeleteOptionClickListener(this));
			cancelOption.setOnClickListener(new CancelOptionClickListener(this));
		} else {
			actionPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public final void initData() {
		titleView.setText(hwork.title);
		contentView.setText(hwork.content);
		classNameView.setText(hwork.gradeClassName);
		// The has-attachment text depends on hasImage only.
		if (hwork.hasImage) {
			hasAttachView.setText(getString(R.string.yes));
		} else {
			hasAttachView.setText(getString(R.string.no));
		}

		creatorView.setText(hwork.creatorName);
		pubtimeView.setText(hwork.createTime);
		endtimeView.setText(hwork.endDate);

		// The download hint appears only when there is an attachment that is not an image.
		if (hwork.hasImage && !hwork.isImage()) {
			downloadAttrView.setVisibility(View.VISIBLE);
		} else {
			downloadAttrView.setVisibility(View.GONE);
		}

		// Each call starts a new download, including the call after an edit returns.
		new AttachmentLoadTask(this).execute(new NewHWorkLookEntity[] { hwork });
	}

	@Override
	public final void initListeners() {
		image.setOnClickListener(clickListener);
		voiceButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {
		titleView = (TextView) findViewById(R.id.hw_detail_title);
		contentView = (TextView) findViewById(R.id.new_hwork_contents);
		classNameView = (TextView) findViewById(R.id.new_detail_class_name);
		hasAttachView = (TextView) findViewById(R.id.new_detail_has_att);
		creatorView = (TextView) findViewById(R.id.new_detail_creator);
		pubtimeView = (TextView) findViewById(R.id.new_detail_pubtime);
		endtimeView = (TextView) findViewById(R.id.new_detail_endtime);
		image = (ImageView) findViewById(R.id.new_hwork_img);
		voiceButton = (ImageButton) findViewById(R.id.new_hwork_play_voice);
		imageContainer = (LinearLayout) findViewById(R.id.zuoye_has_img_view);

		findViewById(R.id.new_hwork_img_bt);

		downloadAttrView = (TextView) findViewById(R.id.zuoye_down_attr);
		editButton = (Button) findViewById(R.id.edit_hwork_bt);
		backButton = (Button) findViewById(R.id.back_hw_bt);

		// Edit is hidden for ended homework and for any user other than the one stored in creatorId.
		if (hwork.ended || !app.getUserName().equals(hwork.creatorId)) {
			editButton.setVisibility(View.GONE);
		} else {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads hwork, so initViews must have set it first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED leaves the shown homework unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// The publish screen is expected to return the edited entity in "hwork_detail". initData
		// then redraws the fields and downloads the attachments again.
		if (requestCode == 1001) {
			hwork = (NewHWorkLookEntity) data
					.getParcelableExtra("hwork_detail");
			initData();
		}
	}

	@Override
	public void onDestroy() {
		// Removes pending animation frames before the player is released.
		handler.removeCallbacks(voiceAnimator);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
}
