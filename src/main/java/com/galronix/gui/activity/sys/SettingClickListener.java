/*
 * Dispatches clicks from all seven views the settings fragment wires to it, chosen by view id.
 * Most start a settings activity. Logout and clear-cache show confirmation dialogs, and share
 * sends a gate request whose reply reaches the fragment's handler.
 */
package com.galronix.gui.activity.sys;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.netease.pomelo.PomeloClient;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.setting.AboutUsActivity;
import com.galronix.gui.activity.setting.PersonalInfoSettingActivity;
import com.galronix.gui.activity.setting.PwdModifyActivity;
import com.galronix.gui.activity.setting.QuestionSubmitActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class SettingClickListener implements View.OnClickListener {
	private SysSettingActivity activity;

	SettingClickListener(SysSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_out_bt:
			activity.showLogoutDialog();
			break;
		case R.id.about_us:
			intent = new Intent(activity.getActivity(), AboutUsActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.clear_all_info:
			// The dialog is not cancelable, so it closes only through one of its two buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
			builder.setTitle("缓存清除");
			String message = "确定清除相关缓存（保存在您手机的图片、聊天记录）吗?";
			builder.setMessage(message).setCancelable(false).setPositiveButton("确定", new ClearCacheDialogListener(activity))
					.setNegativeButton("取消", new CancelDialogListener(activity)).show();
			break;
		case R.id.modify_pwd_setting:
			intent = new Intent(activity.getActivity(), PwdModifyActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.question_submit:
			intent = new Intent(activity.getActivity(), QuestionSubmitActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.share_the_software:
			JSONObject param = new JSONObject();
			// The loading dialog is shown before connecting; SysSettingHandler dismisses it on
			// codes 1028, 2004 and 2005.
			activity.loadingDialog.show();
			PomeloClient pomeloClient = PomeloConnector.connectGate(activity.app, activity.handler);
			try {
				param.put("client_id", "");
				param.put("client_param", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sends on the client returned by connectGate, with replies routed to the fragment's
			// handler.
			PomeloRequest.sendPomeloRequest(activity.getActivity(), pomeloClient, "gate.gateHandler.share", param, activity.handler);
			break;
		case R.id.personal_info_row:
			intent = new Intent(activity.getActivity(), PersonalInfoSettingActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

}
