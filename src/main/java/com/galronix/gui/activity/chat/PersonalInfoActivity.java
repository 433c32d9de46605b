/*
 * Shows a contact's details and lets the user call, chat with or view the personal space of that
 * contact. initViews sets the layout and picks the source: a contact looked up by the
 * user_id_from_chat_page extra, or else a UserEntity from the chat_user_info extra. initIntent
 * fills the text fields from whichever source is set, and initData draws the rounded avatar and
 * shows the call icon only when a phone number is displayed; both read the source that initViews
 * set. The click handlers also use the contact when present and otherwise the UserEntity.
 */
package com.galronix.gui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.common.util.ImageUtils;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.space.PersonalSpaceActivity;
import com.galronix.model.entity.ChatMsgParam;
import com.galronix.model.entity.ResourceItem;
import com.galronix.model.entity.UserEntity;

import java.util.List;

public class PersonalInfoActivity extends BaseActivity
{
    private TextView titleView;
    private TextView mSelfName;
    private ImageView mSelfImageHeader;
    private TextView mSelfClassName;
    private TextView mSelfGradeName;
    private TextView mSelfPhoneName;
    private ImageView mCallPhoneView;
    
    /**
     * Set when the user id extra is non-empty; every method checks it before mUserItem.
     */
    private ResourceItem mResourceItem;
    
    /**
     * Taken from the chat_user_info extra only when no user id was passed.
     */
    private UserEntity mUserItem;
    
    private ContactDao contactDao;

	@Override
	public final void initIntent() {
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		mSelfName = (TextView) findViewById(R.id.self_name);
		mSelfImageHeader = (ImageView) findViewById(R.id.self_image_header);
		mSelfClassName = (TextView) findViewById(R.id.self_class_name);
		mSelfGradeName = (TextView) findViewById(R.id.self_grade_name);
		mSelfPhoneName = (TextView) findViewById(R.id.self_phone_name);
		mCallPhoneView = (ImageView) findViewById(R.id.call_phone_view);
		
		if(mResourceItem!=null)
		{
			mSelfName.setText(mResourceItem.getUserName());
			mSelfClassName.setText(mResourceItem.getClassName());
			mSelfGradeName.setText(mResourceItem.getGradeName());
			// The phone label is filled from the userPhone; call_click and the call icon's
			// visibility both read it back.
			mSelfPhoneName.setText(mResourceItem.getUserPhone());
		}else if(mUserItem != null )
		{
			mSelfName.setText(mUserItem.getNickname());
			mSelfClassName.setText(mUserItem.getClassName());
			mSelfGradeName.setText(mUserItem.getGradeName());
			mSelfPhoneName.setText(mUserItem.getUserPhone());
		}
	}

	@Override
	public final void initViews() {
		this.setContentView(R.layout.self_info);
		contactDao =  new ContactDao(PersonalInfoActivity.this);
		Bundle mBundle = this.getIntent().getExtras();
		String userId = mBundle.getString("user_id_from_chat_page");
		// An empty or missing id selects the UserEntity path; any other id is looked up through
		// ContactDao.
		if(TextUtils.isEmpty(userId))
		{
			mUserItem = this.getIntent().getParcelableExtra("chat_user_info");
		}else
		{
			mResourceItem = contactDao.getContact(userId);
		}
	}

	@Override
	public final void initData() {
		if(mResourceItem!= null)
		{
			Bitmap avatarBitmap = null;
			// Stored head bytes are decoded when present. A null or empty array falls back to the
			// bundled default header image, and either bitmap is rounded before display.
			if (mResourceItem.getUserHead() != null && mResourceItem.getUserHead().length > 0)
			{
				avatarBitmap = ImageUtils.decodeBytes(mResourceItem.getUserHead());
			}else
			{
				avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.student_header);
			}
			mSelfImageHeader.setImageBitmap(ImageUtils.toRoundedBitmap(avatarBitmap));
		}else if(mUserItem!=null){
			 // The UserEntity's account is looked up as a contact id to find an avatar, and only
			 // the first match is used.
			 List<ResourceItem> items = contactDao.queryContactByUserId(mUserItem.getAccount());
			 if(items != null){
				 ResourceItem friendItem = items.get(0);
				 Bitmap avatarBitmap = null;
					if (friendItem.getUserHead() != null && friendItem.getUserHead().length > 0)
					{
						avatarBitmap = ImageUtils.decodeBytes(friendItem.getUserHead());
					}else
					{
						avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.student_header);
					}
					mSelfImageHeader.setImageBitmap(ImageUtils.toRoundedBitmap(avatarBitmap));
			 }
		}else{
			// With no source at all, the screen closes.
			this.finish();
		}
		
		// Runs for every branch. The phone text comes from initIntent, so an empty number hides
		// the call icon and any number shows it.
		if(TextUtils.isEmpty(mSelfPhoneName.getText().toString()))
		{
			mCallPhoneView.setVisibility(View.GONE);
		}else{
			mCallPhoneView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void initListeners() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The title is set on every resume, not once at creation.
		titleView.setText(this.getResources().getText(R.string.details_info_title));
	}
	
	/**
	 * 拨打电话
	 * @param v
	 */
	public void call_click(View v) {
		String phone = mSelfPhoneName.getText().toString();
		// ACTION_DIAL opens the dialer with the shown number filled in and does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));
		startActivity(intent);
	}
	
	
	public void doSatartChat(View v)
	{
		// Both branches build a param with chat type 0x00 and store the peer id in the static
		// ChatHisPageActivity.currentChatUid before ChatMsgActivity starts.
		ChatMsgParam param = new ChatMsgParam();
		if(mResourceItem!=null)
		{
			param.setUid(mResourceItem.getUserId());
			param.setChatType((byte)0x00);
			param.setChatName(mResourceItem.getUserName());
			// The contact path sends no group id and sets result code 100. The UserEntity path
			// passes the class id and sets no result.
			param.setGroupId(null);
			ChatHisPageActivity.currentChatUid = mResourceItem.getUserId();
			setResult(100, new Intent(PersonalInfoActivity.this, ChatMsgActivity.class));
		}else{
			param.setUid(mUserItem.getAccount());
			param.setChatType((byte)0x00);
			param.setChatName(mUserItem.getNickname());
			param.setGroupId(mUserItem.getClassId());
			ChatHisPageActivity.currentChatUid = mUserItem.getAccount();
		}
		Intent intent = new Intent(v.getContext(), ChatMsgActivity.class);
		intent.putExtra("ChatMsgParam", param);
		startActivity(intent);
		// This screen finishes after starting the chat, so it is not kept on the back stack.
		this.finish();
	}
	
	 /**
     * 查看个好空间
     * @param v
     */
    public void lookPersonalSpaceEvent(View v)
    {
    	Intent intent = new Intent(PersonalInfoActivity.this,PersonalSpaceActivity.class);
    	// look_user_id carries the contact's user id or, without a contact, the UserEntity's
    	// account; only the contact path sets result code 100.
    	if(mResourceItem!=null)
		{
    		intent.putExtra("look_user_id", mResourceItem.getUserId());
    		setResult(100, new Intent(PersonalInfoActivity.this, ChatMsgActivity.class));
		}else{
			intent.putExtra("look_user_id", mUserItem.getAccount());
		}
    	startActivity(intent);
        // The custom slide animations replace the default transition for this start, and this
        // screen then finishes.
        overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
        this.finish();
    }
}
