/*
 * Settings screen fragment that inflates its rows in onCreateView and sends all their clicks to
 * one SettingClickListener. It also holds state that the listener and dialogs read: the
 * application object for the user name and app exit, a loading dialog for the share request, and a
 * SysSettingHandler that receives replies and may open the SMS composer. app and loadingDialog are
 * set only in onCreateView, so listener paths that use them need the view to exist first.
 */
package com.galronix.gui.activity.sys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.util.LoadingDialog;
import com.galronix.gui.activity.R;

/**
 * 本模块实现对个人及系统基本资料信息的查看与编辑，
 * 
 */
public class SysSettingActivity extends Fragment implements AdapterView.OnItemClickListener {
	private TextView titleText;

	private TableRow personalInfoRow;
	private TableRow clearCacheRow;
	private TableRow shareRow;
	private TableRow questionRow;
	private TableRow modifyPwdRow;
	private TableRow aboutUsRow;
	private Button logoutButton;

	AyeduApplication app;
	/**
	 * Null until onCreateView, which is why SysSettingHandler checks it before dismissing.
	 */
	LoadingDialog loadingDialog;
	private View.OnClickListener itemClickListener = new SettingClickListener(this);
	/**
	 * Created with the fragment itself, before onCreateView assigns app and loadingDialog.
	 */
	Handler handler = new SysSettingHandler(this);

	/**
	 * 显示发送短信确认框
	 */
	final void sendSms(String content) {
		// Any exception from startActivity, such as no app handling the SMS intent, is printed and
		// the screen stays as it is.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", content);
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showLogoutDialog() {
		// Not cancelable, so the user must pick confirm, which logs out, or cancel, which only
		// dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("退出");
		String message = "确定退出系统吗?";
		builder.setMessage(message).setCancelable(false).setPositiveButton("确定", new LogoutDialogListener(this))
				.setNegativeButton("取消", new LogoutCancelDialogListener(this)).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sys_setting, container, false);

		titleText = (TextView) view.findViewById(R.id.title_bar_no_back_bt);
		titleText.setText(getResources().getString(R.string.sys_setting));

		personalInfoRow = (TableRow) view.findViewById(R.id.personal_info_row);
		personalInfoRow.setOnClickListener(itemClickListener);
		clearCacheRow = (TableRow) view.findViewById(R.id.clear_all_info);
		clearCacheRow.setOnClickListener(itemClickListener);
		shareRow = (TableRow) view.findViewById(R.id.share_the_software);
		shareRow.setOnClickListener(itemClickListener);
		questionRow = (TableRow) view.findViewById(R.id.question_submit);
		questionRow.setOnClickListener(itemClickListener);
		modifyPwdRow = (TableRow) view.findViewById(R.id.modify_pwd_setting);
		modifyPwdRow.setOnClickListener(itemClickListener);
		aboutUsRow = (TableRow) view.findViewById(R.id.about_us);
		aboutUsRow.setOnClickListener(itemClickListener);
		logoutButton = (Button) view.findViewById(R.id.login_out_bt);
		logoutButton.setOnClickListener(itemClickListener);

		// Assumes the host activity's application is an AyeduApplication; otherwise the cast
		// throws.
		app = (AyeduApplication) getActivity().getApplication();
		loadingDialog = new LoadingDialog(getActivity());
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again here as well as in onCreateView, so it is refreshed each time the
		// fragment returns to the foreground.
		titleText.setText(getResources().getString(R.string.sys_setting));
	}

}
