/*
 * Password recovery screen. initIntent looks up the username and phone fields, the find button and
 * the application object. initListeners then attaches PasswordFindClickListener, and
 * PasswordFindHandler shows the server's answer. phoneEdit, usernameEdit, app and handler are
 * package-private for those two classes.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

public class PasswordFindActivity extends BaseActivity {
	
	/** 标题 **/
	private TextView titleView;
	
	/** 手机号编辑框 **/
	EditText phoneEdit;
	
	/** 用户名编辑框 **/
	EditText usernameEdit;
	
	AyeduApplication app;
	
	/** 获取密码按钮 **/
	private Button findButton;
	
	Handler handler = new PasswordFindHandler(this);
	
	@Override
	public final void initViews() {
		setContentView(R.layout.find_password);
	}
	
	@Override
	public final void initData() {

	}
	
	@Override
	public final void initListeners() {
		// findButton is assigned in initIntent.
		findButton.setOnClickListener(new PasswordFindClickListener(this));
	}
	
	@Override
	public final void initIntent() {
		findButton = (Button)findViewById(R.id.find_pwd_bt);
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		
		usernameEdit = (EditText)findViewById(R.id.find_pwd_username);
		phoneEdit = (EditText)findViewById(R.id.find_pwd_phone_edit);
		
		findButton = (Button)findViewById(R.id.find_pwd_bt);
		// PasswordFindClickListener uses app to connect to the gate server.
		app = (AyeduApplication)getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();
		titleView.setText(getResources().getString(R.string.find_pwd));
	}
}
