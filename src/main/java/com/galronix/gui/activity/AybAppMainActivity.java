/*
 * Runs the app's four-tab main screen. Clicks on the tab bars and icons lead to switchTab, which
 * shows one fragment from the fragments list, hides the others and repaints the icons and label
 * colours. onCreate wires the views, creates the fragments and badges, starts the keep-alive push
 * service, registers a receiver for two message actions and sends a test request over the Pomelo
 * connection; replies and the delayed back-key message come back through handler. The static
 * helpers take the activity as an argument and act on it. setBadgeCount works through a static
 * badge, so it only works once onCreate has created that badge.
 */
package com.galronix.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.concurrent.TaskExecutor;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.AyeduAPPClose;
import com.galronix.common.util.CommonUtils;
import com.galronix.login.LoginManager;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.addrlist.AddressListActivity;
import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.gui.activity.chat.ChatHisPageActivity;
import com.galronix.gui.activity.jiaxt.HomeSchoollExchangeActivity;
import com.galronix.gui.activity.login.Login;
import com.galronix.gui.activity.service.AybPushService;
import com.galronix.gui.activity.sys.SysSettingActivity;
import com.galronix.gui.widget.BadgeView;
import com.galronix.update.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AybAppMainActivity extends FragmentActivity {

	/**
	 * The four tab bars in index order: home 0, chat 1, address 2, settings 3. These indexes match
	 * the fragments list, the TabClickListener arguments and the cases in switchTab.
	 */
	private LinearLayout	homeTab;	// 首页
	private LinearLayout	chatTab;	// 聊天
	private LinearLayout	addressTab;	// 通讯录
	private LinearLayout	settingsTab;	// 设置
	/**
	 * Tab icons. Each one is clickable with the same index as its bar, and switchTab swaps each
	 * icon between its pressed and normal drawable.
	 */
	private ImageView		homeIcon;
	private ImageView		chatIcon;
	private ImageView		addressIcon;
	private ImageView		settingsIcon;
	/**
	 * Tab labels. switchTab gives the active label selectedColor and the others unselectedColor.
	 */
	private TextView		homeLabel;
	private TextView		chatLabel;
	private TextView		addressLabel;
	private TextView		settingsLabel;
	private Resources		resources;
	/**
	 * Colours loaded in onCreate: this one from R.color.ictab_text for the active label, and
	 * unselectedColor from R.color.ictab_no_selected.
	 */
	private ColorStateList	selectedColor;
	private ColorStateList	unselectedColor;
	// 定义片断数组
	public List				fragments	= new ArrayList();
	/**
	 * Index in fragments of the visible tab. It starts at 0, and switchTab updates it only after
	 * building its transactions, so beginTabTransaction compares against the previous tab.
	 */
	private int				currentTab;
	/**
	 * Created in onCreate on the home icon, but no count is ever set on it in this class.
	 */
	private static BadgeView	homeBadge;
	/**
	 * Static so the static setBadgeCount can reach it. Each onCreate replaces it with a badge
	 * bound to the new chatIcon, and it stays null until the first onCreate runs.
	 */
	private static BadgeView	chatBadge;
	AyeduApplication		app;
	private String			userId;
	private ChartHelper		prefs;
	LoginManager		loginManager;

	// 是否已按过一次返回键
	boolean					exitPending	= false;
	/**
	 * Receives the replies to the Pomelo requests sent from onCreate and updateSoftWare, and also
	 * the delayed message 0 posted by onKeyDown.
	 */
	Handler					handler		= new AybAppMainHandler(this);

	/**
	 * 接收信息处理回调
	 */
	private BroadcastReceiver	messageReceiver	= new AybAppMainReceiver(this);

	/**
	 * 设置聊天标签上的未读数。
	 * 
	 * @param value 未读数
	 */
	public static void setBadgeCount(int value) {
		// Any value of 1 or more shows the badge. Values of 10 or more use text size 10 and
		// smaller ones use 12; anything above 99 shows as 99. For example, 150 gives size 10 with
		// text "99", while 0 or a negative value hides the badge.
		if (value > 0) {
			if (value >= 10) {
				chatBadge.setTextSize(10);
			} else {
				chatBadge.setTextSize(12);
			}
			if(value>99) {
				value = 99;
			}

			chatBadge.setText(String.valueOf(value));
			chatBadge.show();
		} else {
			chatBadge.hide();
		}

	}

	/**
	 * Dismisses the dialog, or does nothing when the dialog is null.
	 */
	static void dismissDialog(AybAppMainActivity activity, DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows a long toast only for non-empty text; null or empty text shows nothing.
	 */
	static void showToast(AybAppMainActivity activity, String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 处理版本检查结果，需要更新时弹出更新对话框
	 */
	static void handleUpdateResponse(AybAppMainActivity activity, JSONObject response) {
		// A success response with data.is_update equal to 1 opens UpdateDialog with data.url. If
		// "data" or "is_update" is missing, the JSONException leaves isUpdate at 0 and no dialog
		// opens. Non-success responses are ignored.
		if (CommonUtils.isSuccess(response)) {
			int isUpdate = 0;
			String url;
			try {
				JSONObject data = response.getJSONObject("data");
				isUpdate = data.getInt("is_update");
				url = data.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
				url = "";
			}
			if (isUpdate == 1) {
				new UpdateDialog(activity, url).showUpdateDialog();
			}
		}
	}

	/**
	 * Clears exitPending whatever flag is, so the next back press shows the toast again instead of
	 * exiting.
	 */
	static void resetExitPending(AybAppMainActivity activity, boolean flag) {
		activity.exitPending = false;
	}

	/**
	 * 调用显示片段（Fragment）
	 * 
	 * @param position
	 */
	final void switchTab(int position) {

		// Every fragment gets its own transaction with the same direction animation and is shown
		// if its index equals position, hidden otherwise. For example, going from tab 0 to 2
		// builds four transactions with push_right_in/push_left_out, and only fragment 2 is shown.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = (Fragment) fragments.get(i);
			FragmentTransaction trx = beginTabTransaction(position);
			if (position == i) {
				trx.show(f);// 显示当前的fragment
			} else {
				trx.hide(f);
			}
			trx.commit();
		}

		// This must follow the loop, because beginTabTransaction reads the old value to choose the
		// animation direction.
		currentTab = position;

		// Only the chosen tab gets its pressed drawable and selected label colour; the other three
		// get normal ones. A position outside 0 to 3 still updates fragment visibility and
		// currentTab but repaints nothing.
		switch (position) {
		case 0:
			try {
				homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_jiaxiao_pressed));
				chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_chat_normal));
				addressIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_addr_normal));
				settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_setting_normal));

				homeLabel.setTextColor(selectedColor);
				chatLabel.setTextColor(unselectedColor);
				addressLabel.setTextColor(unselectedColor);
				settingsLabel.setTextColor(unselectedColor);
			} catch (Exception e) {

			}
			break;
		case 1:

			homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_jiaxiao_normal));
			chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_chat_pressed));
			addressIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_addr_normal));
			settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_setting_normal));

			homeLabel.setTextColor(unselectedColor);
			chatLabel.setTextColor(selectedColor);
			addressLabel.setTextColor(unselectedColor);
			settingsLabel.setTextColor(unselectedColor);
			break;
		case 2:
			try {
				homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_jiaxiao_normal));
				chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_chat_normal));
				addressIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_addr_pressed));
				settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_setting_normal));

				homeLabel.setTextColor(unselectedColor);
				chatLabel.setTextColor(unselectedColor);
				addressLabel.setTextColor(selectedColor);
				settingsLabel.setTextColor(unselectedColor);
			} catch (Exception e) {

			}
			break;
		case 3:
			try {
				homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_jiaxiao_normal));
				chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_chat_normal));
				addressIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_addr_normal));
				settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_main_setting_pressed));

				homeLabel.setTextColor(unselectedColor);
				chatLabel.setTextColor(unselectedColor);
				addressLabel.setTextColor(unselectedColor);
				settingsLabel.setTextColor(selectedColor);
			} catch (Exception e) {

			}
			break;
		}
	}

	/**
	 * On a success response, shows the "msg" text through showMessageDialog, which logs out before
	 * showing it. A missing "msg" throws JSONException.
	 */
	static void handleKickResponse(AybAppMainActivity activity, JSONObject response) throws JSONException {
		if (CommonUtils.isSuccess(response)) {
			activity.showMessageDialog(response.getString("msg"));
		}
	}

	/**
	 * A higher index than currentTab slides the new content in from the right. An equal or lower
	 * index slides it in from the left; for example, going from 3 to 1 uses
	 * push_left_in/push_right_out.
	 */
	final FragmentTransaction beginTabTransaction(int position) {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

		if (position > currentTab)// 如果点中的tab序号大于当前的tab,切换动画效果从右进入
			trx.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
		else
			// 否则从左进入
			trx.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);

		return trx;
	}

	/**
	 * Reply to the start-up test call chat.infoHandler.pomelo_client_test; only logged.
	 */
	final void handleServerResponse(JSONObject response) {
		Log.d("AybAppMainActivity", "pomelo_client_test: " + response);
	}

	/**
	 * Opens the Login screen without finishing this activity.
	 */
	static void startLogin(AybAppMainActivity activity) {
		activity.startActivity(new Intent(activity, Login.class));
	}

	/**
	 * Returns the fragment at currentTab; the cast assumes the list holds only Fragments.
	 */
	public final Fragment currentFragment() {
		return (Fragment) fragments.get(currentTab);
	}

	/**
	 * response must be a JSONObject or the cast throws. On success, the "data" string is saved
	 * through prefs and also set as the app's server url; otherwise the url is set to null and
	 * nothing is saved. A missing "data" throws before anything is stored.
	 */
	public final void handleUserData(Object response) throws JSONException {
		JSONObject resp = (JSONObject) response;
		if (CommonUtils.isSuccess(resp)) {
			String content = resp.getString("data");
			prefs.saveSysUrl(content);
			app.setServerUrl(content);
		} else {
			app.setServerUrl(null);
		}

	}

	/**
	 * 注销账号、停止推送并弹出提示框
	 * 
	 * @param message 提示内容
	 */
	public void showMessageDialog(String message) {
		// Logs out and stops push before the dialog appears. message becomes the dialog text.
		AyeduApplication application = app;
		this.loginManager.logout(application);
		AybPushService.stopKeepAlive(application.getApplicationContext());
		this.showExitDialog(getApplicationContext(), message);
	}

	/** 弹出系统级提示对话框 */
	final void showExitDialog(Context context, String message) {

		// The only button is a negative OK button handled by AybAppExitClickListener.
		// TextUtils.isEmpty(null) is true, so the title is always R.string.dialog_hit_msg.
		android.content.DialogInterface.OnClickListener okListener = new AybAppExitClickListener(this);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		if (TextUtils.isEmpty(null)) {
			builder.setTitle(context.getString(R.string.dialog_hit_msg));
		} else {
			builder.setTitle(null);
		}

		builder.setMessage(message);
		builder.setNegativeButton(context.getString(R.string.ok), okListener);
		android.app.AlertDialog alert = builder.create();
		// Touching outside the dialog does not close it.
		alert.setCanceledOnTouchOutside(false);
		// The system-alert window type lets the dialog show from the application context that
		// showMessageDialog passes in, outside this activity's own window.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}

	/**
	 * Views are looked up before listeners are attached. The badges are created before
	 * setBadgeCount uses chatBadge, and switchTab runs once the colours and fragments exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ayedu);
		// Registers with AyeduAPPClose, whose exitApp is called on the second back press.
		AyeduAPPClose.getInstance().addActivity(this);

		// 初始化APP
		this.app = (AyeduApplication) getApplication();

		// 取得控件
		homeTab = (LinearLayout) findViewById(R.id.home_school_exchange);
		chatTab = (LinearLayout) findViewById(R.id.chat_his_layout);
		addressTab = (LinearLayout) findViewById(R.id.address_list_layout);
		settingsTab = (LinearLayout) findViewById(R.id.sys_settings_layout);
		homeIcon = (ImageView) findViewById(R.id.img_weixin);
		chatIcon = (ImageView) findViewById(R.id.img_address);
		addressIcon = (ImageView) findViewById(R.id.img_videos);
		settingsIcon = (ImageView) findViewById(R.id.img_settings);
		homeLabel = (TextView) findViewById(R.id.ictext01);
		chatLabel = (TextView) findViewById(R.id.ictext02);
		addressLabel = (TextView) findViewById(R.id.ictext03);
		settingsLabel = (TextView) findViewById(R.id.ictext04);

		// 设置监听
		homeTab.setOnClickListener(new TabClickListener(this, 0));
		chatTab.setOnClickListener(new TabClickListener(this, 1));
		addressTab.setOnClickListener(new TabClickListener(this, 2));
		settingsTab.setOnClickListener(new TabClickListener(this, 3));
		homeIcon.setOnClickListener(new TabClickListener(this, 0));
		chatIcon.setOnClickListener(new TabClickListener(this, 1));
		addressIcon.setOnClickListener(new TabClickListener(this, 2));
		settingsIcon.setOnClickListener(new TabClickListener(this, 3));

		// 初始化片断内容
		fragments.add(new HomeSchoollExchangeActivity());
		fragments.add(new ChatHisPageActivity());
		fragments.add(new AddressListActivity());
		fragments.add(new SysSettingActivity());

		// 添加Fragment page
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.add(R.id.tab_content, (Fragment) fragments.get(0));
		trx.add(R.id.tab_content, (Fragment) fragments.get(1));
		trx.commit();

		resources = getBaseContext().getResources();
		unselectedColor = resources.getColorStateList(R.color.ictab_no_selected);
		selectedColor = resources.getColorStateList(R.color.ictab_text);

		// 取得用户id
		userId = app.getUserName();

		// 初始化聊天管理类
		new ChatMessageDao(getApplicationContext());
		new ContactDao(getApplicationContext());
		prefs = new ChartHelper(getApplicationContext());
		loginManager = new LoginManager(getApplicationContext());

		// 设置冒泡
		chatBadge = new BadgeView(getApplicationContext(), chatIcon);
		chatBadge.setBadgePosition(2);
		chatBadge.setBadgeOffset(1);

		homeBadge = new BadgeView(getApplicationContext(), homeIcon);
		homeBadge.setBadgePosition(2);
		homeBadge.setBadgeOffset(1);
		// The chat badge starts from the stored unread count for userId; this call needs chatBadge
		// to have been created just above.
		int count = ChatMessageDao.countUnread(userId);
		setBadgeCount(count);

		// The update check runs on TaskExecutor only when a network is connected at start-up; this
		// class never retries it later.
		if (PomeloRequest.isNetworkConnected(app.getApplicationContext())) {
			TaskExecutor.execute(new AybAppUpdateRunnable(this));
		}

		// 开始推送服务
		AybPushService.startKeepAlive(this);

		// currentTab is still 0 here, so the first switch uses the slide-from-left animations.
		switchTab(0);

		// The receiver listens for these two actions until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.com.zhbj.msg.notify");
		filter.addAction("action.com.zhbj.msg.tick_line");
		registerReceiver(messageReceiver, filter);

		JSONObject data = new JSONObject();
		try {
			data.put("client_msg", "这是客户端传上来的参数");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends the test request on the connected client, and the reply goes to handler.
		PomeloRequest.sendPomeloRequest(this, PomeloConnector.getConnectedClient(app), "chat.infoHandler.pomelo_client_test",
				data, handler);
	}

	/**
	 * Pairs with the registerReceiver call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}

	/**
	 * For the back key, super.onKeyDown is never called and false is returned, so the default back
	 * handling does not finish this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a short toast and sets exitPending, and message 0 is posted
		// 2000 ms later. A second press while the flag is set exits the whole app.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(getApplicationContext(), R.string.appclosemsg, Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(0, 2000);
			} else {
				AyeduAPPClose.getInstance().exitApp(null);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Sends platform "android", the app's version name and empty client_id and client_param values
	 * to chat.infoHandler.update. The reply arrives on the same handler as the start-up test
	 * request.
	 */
	public void updateSoftWare() {
		AyeduApplication application = app;
		PomeloClient client = PomeloConnector.getConnectedClient(application);
		JSONObject data = new JSONObject();
		String version = PomeloRequest.getAppVersionName(this);
		try {
			data.put("platform", "android");
			data.put("client_version", version);
			data.put("client_id", "");
			data.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.update", data, this.handler);
	}

}
