/*
 * Lets the signed-in user change the password. modifyPassword checks the input, then sends the old
 * password and both new entries to chat.infoHandler.set_password on the chat client. Each password
 * is encoded with CommonUtils.encodePassword before it is sent. handleModifyResult stores the
 * encoded new password through LoginManager.updatePassword on success, or shows the server's msg
 * on failure. The reply handling reads newPwdSecondEdit again, so that field must still hold the
 * sent value when the reply arrives.
 */
package com.galronix.gui.activity.setting;

import android.content.res.Resources;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.StatsEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdModifyActivity extends BaseActivity {
	EditText newPwdSecondEdit;
	EditText oldPwdEdit;
	EditText newPwdFirstEdit;
	private TextView userNameText;
	private Button modifyButton;
	AyeduApplication application;
	private TextView titleText;
	/**
	 * Passed with the set_password request.
	 */
	Handler handler = new PwdModifyHandler(this);

	/**
	 * 处理修改密码的返回结果，成功后保存新密码
	 */
	void handleModifyResult(JSONObject object) throws JSONException {
		// The second entry is saved, encoded, as the new password. modifyPassword only sends when
		// both new entries are equal.
		if (CommonUtils.isSuccess(object)) {
			StatsEntry loginInfo = new StatsEntry();
			loginInfo.setUserName(application.getUserName());
			loginInfo.setPassword(CommonUtils.encodePassword(newPwdSecondEdit.getText().toString()));
			LoginManager.updatePassword(loginInfo);
			CommonUtils.showFinishingDialog(this, "", "修改密码成功！");
		} else {
			// A reply without msg throws JSONException, which is passed on to the caller.
			CommonUtils.showDialog(this, "",
					"修改密码失败！\n" + object.getString("msg"));
		}
	}

	void modifyPassword() {
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdFirstEdit.getText().toString();
		String confirmPwd = newPwdSecondEdit.getText().toString();
		// The checks run in a fixed order and only the first failure is shown. For example, an
		// empty old password with new entries "abc" and "abd" reports only the missing old
		// password.
		if ("".equals(oldPwd)) {
			CommonUtils.showDialog(this, "错误", "请输入原密码!");
		} else if (!"".equals(newPwd) && !"".equals(confirmPwd)) {
			if (!newPwd.equals(confirmPwd)) {
				CommonUtils.showDialog(this, "错误", "原密码与新密码输入不一致!");
			} else if (!(CommonUtils.isValidPassword(newPwd) && CommonUtils.isValidPassword(confirmPwd))) {
				CommonUtils.showDialog(this, "错误", "请输入正确的密码格式!");
			} else {
				// The loading indicator appears only once every check has passed, just before the
				// request is sent.
				showLoading();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("username", application.getUserName());
					jsonObj.put("password", CommonUtils.encodePassword(oldPwd));
					jsonObj.put("now_password", CommonUtils.encodePassword(newPwd));
					jsonObj.put("confirm_password", CommonUtils.encodePassword(confirmPwd));
					jsonObj.put("client_id", "");
					jsonObj.put("client_param", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PomeloRequest.sendPomeloRequest(this, PomeloConnector.getChatClient(application),
						"chat.infoHandler.set_password", jsonObj, handler);
			}
		} else {
			CommonUtils.showDialog(this, "错误", "请输入新密码!");
		}
	}

	@Override
	public final void setLayout() {
		this.setContentView(R.layout.personal_pwd_modify_page);
	}

	@Override
	public final void initData() {

	}



	@Override
	public final void initListeners() {
		modifyButton.setOnClickListener(new PwdModifyClickListener(this));
	}

	@Override
	public final void initViews() {
		titleText = (TextView) findViewById(R.id.titlebar_main_title);
		newPwdSecondEdit = (EditText) findViewById(R.id.m_new_pwd_sec);
		oldPwdEdit = (EditText) findViewById(R.id.m_old_pwd);
		newPwdFirstEdit = (EditText) findViewById(R.id.m_new_pwd_first);
		userNameText = (TextView) findViewById(R.id.personal_setting_user_name);
		application = (AyeduApplication) this.getApplication();
		modifyButton = (Button) findViewById(R.id.setting_modify_pwd_bt);
	}

	@Override
	public void onResume() {
		super.onResume();
		Resources res = getResources();
		titleText.setText(res.getString(R.string.set_modify_pwd));
		// The user name shown comes from the application each time the activity resumes.
		userNameText.setText(application.getUserName());
	}

}
