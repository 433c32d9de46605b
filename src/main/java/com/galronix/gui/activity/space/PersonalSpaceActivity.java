/*
 * Hosts one user's personal space with a diary tab and an album tab. The tabs are kept in a static
 * fragment list with a static selected index, which other screens reach through the static
 * helpers. onCreate picks the viewed user from the look_user_id extra, or the signed-in user when
 * there are no extras, builds both fragments for that user and attaches the diary one. switchTab
 * shows the chosen fragment, hides the others, records the index and restyles the tab buttons. The
 * diary edit, photo upload and new-album buttons show only on one's own space, each on its own
 * tab.
 */
package com.galronix.gui.activity.space;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galronix.AyeduApplication;
import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间页面<br>
 * 包含日记和相册两个标签页
 * 
 * 
 */
public class PersonalSpaceActivity extends FragmentActivity {

	

	private AyeduApplication app;
	private String viewedUserId = null;
	private View.OnClickListener actionClickListener = new ActionClickListener(this);

	
	/**
	 * Static, so every instance shares it; onCreate resets it to 0.
	 */
	static int selectedTab;
	Button diaryTabButton;
	Button photoTabButton;
	ImageView diaryEditButton;
	Button uploadPhotoButton;
	Button addBucketButton;
	public static List fragments = new ArrayList();

	/**
	 * The fragment of the tab shown now.
	 */
	public static Fragment getCurrentFragment() {
		// On an empty list, before any onCreate has filled it, this throws
		// IndexOutOfBoundsException.
		return (Fragment) fragments.get(selectedTab);
	}

	/**
	 * Picks the slide direction by comparing the new tab with selectedTab. Moving up, e.g. 0 to 1,
	 * uses push_right_in with push_left_out; moving down or staying on the same tab uses the
	 * reverse pair.
	 */
	final FragmentTransaction beginTabTransaction(int newTab) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (newTab > selectedTab)
			ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
		else {
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
		}
		return ft;
	}

	static void openDiaryWrite(PersonalSpaceActivity activity) {
		activity.startActivity(new Intent(activity, DiaryWriteActivity.class));
	}

	/**
	 * Reloads whatever the visible tab holds; a fragment of any other type is left alone.
	 */
	public static void refreshCurrentFragment() {
		Fragment f = getCurrentFragment();
		if ((f instanceof PersonalDilaryActivity))
			((PersonalDilaryActivity) f).loadDiaries();
		else if ((f instanceof PersonalPhotoActivity))
			((PersonalPhotoActivity) f).loadBuckets();
	}

	// 切换标签页，并更新标签按钮样式和操作按钮的显示
	static void switchTab(PersonalSpaceActivity activity, int tab) {
		// Each fragment gets its own transaction, and every one reads selectedTab for its
		// animation. That is why selectedTab changes only after the loop: updating it first would
		// give every switch the backward animation.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = (Fragment) fragments.get(i);
			FragmentTransaction ft = activity.beginTabTransaction(tab);
			if (tab == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		selectedTab = tab;
		switch (tab) {
		case 0:
			activity.diaryTabButton.setBackgroundResource(R.drawable.tab_has_selected);
			activity.photoTabButton.setBackgroundResource(R.drawable.tab_no_selected);
			activity.diaryTabButton.setTextColor(-16728518);
			activity.photoTabButton.setTextColor(-8355712);
			// On one's own space this tab shows only the diary edit button; on another user's
			// space all three action buttons are hidden.
			if (activity.isOwnSpace()) {
				activity.diaryEditButton.setVisibility(View.VISIBLE);
				activity.addBucketButton.setVisibility(View.GONE);
				activity.uploadPhotoButton.setVisibility(View.GONE);
				break;
			}
			activity.diaryEditButton.setVisibility(View.GONE);
			activity.addBucketButton.setVisibility(View.GONE);
			activity.uploadPhotoButton.setVisibility(View.GONE);
			break;
		case 1:
			activity.diaryTabButton.setBackgroundResource(R.drawable.tab_no_selected);
			activity.photoTabButton.setBackgroundResource(R.drawable.tab_has_selected);
			activity.diaryTabButton.setTextColor(-8355712);
			activity.photoTabButton.setTextColor(-16728518);
			// One's own space shows the upload and new-album buttons here; anyone else's space
			// hides all three.
			if (activity.isOwnSpace()) {
				activity.diaryEditButton.setVisibility(View.GONE);
				activity.addBucketButton.setVisibility(View.VISIBLE);
				activity.uploadPhotoButton.setVisibility(View.VISIBLE);
				break;
			}
			activity.diaryEditButton.setVisibility(View.GONE);
			activity.addBucketButton.setVisibility(View.GONE);
			activity.uploadPhotoButton.setVisibility(View.GONE);
			break;
		// An index past 1 changes no button, though the loop and selectedTab have already used it.
		default:
			break;
		}
	}

	/**
	 * Whether the space shown is the signed-in user's own.
	 */
	final boolean isOwnSpace() {
		// A viewed id of null, as when extras exist without look_user_id, gives false.
		return this.app.getUserName().equals(this.viewedUserId);
	}

	public void finish_activity_click(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		try {
			// Stops the shared image loader on leaving; any exception is swallowed so back
			// navigation still goes ahead.
			ImageLoader.getInstance().stop();
		} catch (Exception e) {
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_space_view);
		this.app = ((AyeduApplication) getApplication());
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			this.viewedUserId = extras.getString("look_user_id");
		else {
			this.viewedUserId = this.app.getUserName();
		}
		this.diaryTabButton = ((Button) findViewById(R.id.personal_space_diary_bt));
		this.photoTabButton = ((Button) findViewById(R.id.personal_space_photo_bt));
		this.diaryEditButton = ((ImageView) findViewById(R.id.personal_diary_edit_bt));

		// Cleared first because the static list may still hold fragments from an earlier instance,
		// and the static tab index may still name an earlier instance's album tab. Insertion order
		// sets the tab indexes: 0 is diary, 1 is photos.
		fragments.clear();
		selectedTab = 0;
		PersonalDilaryActivity diary = new PersonalDilaryActivity();
		diary.setUserId(this.viewedUserId);
		PersonalPhotoActivity photo = new PersonalPhotoActivity();
		photo.setUserId(this.viewedUserId);
		fragments.add(diary);
		fragments.add(photo);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.tab_space_content, (Fragment) fragments.get(0));
		ft.commit();
		this.diaryTabButton.setOnClickListener(new TabClickListener(this, 0));
		this.photoTabButton.setOnClickListener(new TabClickListener(this, 1));
		this.diaryEditButton.setOnClickListener(this.actionClickListener);
		this.uploadPhotoButton = ((Button) findViewById(R.id.upload_space_photo_bt));
		this.uploadPhotoButton.setOnClickListener(this.actionClickListener);
		this.addBucketButton = ((Button) findViewById(R.id.add_pic_bucket_bt));
		this.addBucketButton.setOnClickListener(this.actionClickListener);
		// The edit button starts out as switchTab sets it for tab 0.
		if (isOwnSpace()) {
			this.diaryEditButton.setVisibility(View.VISIBLE);
		} else
			this.diaryEditButton.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
