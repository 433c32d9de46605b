/*
 * Keeps the chat push connection alive. START, STOP and RECONNECT intents connect or disconnect a
 * PomeloClient that is shared with the application object, and a connectivity receiver plus a
 * two-minute alarm drive reconnection. The started flag is mirrored into private preferences, so a
 * new instance can tell that an earlier one never recorded a stop. A connection is made only for a
 * logged-in user with a stored host. Listeners call back into the package-private helpers to save,
 * broadcast and notify incoming messages.
 */
package com.galronix.gui.activity.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.login.LoginManager;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.WelcomeActivity;
import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.gui.activity.chat.ChatMsgParser;
import com.galronix.model.entity.MediaEntry;
import com.galronix.model.entity.StatsEntry;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时信息的push服务，负责检测用户登录状态对服务的状态进行 管理,以及监控网络状态
 * 
 *
 */
public class AybPushService extends Service {

	private ConnectivityManager connectivityManager;
	private NotificationManager notificationManager;
	private ActivityManager activityManager;
	/**
	 * True between startConnection and stopConnection; it makes receiver registration and
	 * unregistration happen once per cycle.
	 */
	private boolean started;
	private SharedPreferences preferences;
	private BroadcastReceiver connectivityReceiver = new NetworkStateReceiver(
			this);

	/**
	 * The four message listeners are created once in onCreate and attached to the current client
	 * by bindMsgListeners.
	 */
	private DataListener cardMsgListener;

	private DataListener kickListener;

	private DataListener qunMsgListener;

	private DataListener userMsgListener;
	/**
	 * 真正的与服务的连接
	 */
	PomeloClient client;

	/**
	 * 消息载体
	 */
	ChatMsgParser msgParser;

	/**
	 * 消息存储器
	 */
	ChatMessageDao msgStore;

	/**
	 * app配置对象
	 */
	ChartHelper settings;

	long startTime;

	/**
	 * 用户数据访问
	 */
	LoginManager loginManager;

	/**
	 * 应用对象
	 */
	AyeduApplication application;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		startTime = System.currentTimeMillis();

		preferences = getSharedPreferences("AybPushService", MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		settings = new ChartHelper(this);
		loginManager = new LoginManager(this);
		msgStore = new ChatMessageDao(this);
		msgParser = new ChatMsgParser(this);

		// A true flag at creation is left over from an earlier instance that never recorded a
		// stop. Its notification and reconnect alarm are cleared and the flag is reset.
		if (preferences.getBoolean("isStarted", false)) { // Connecting or Connected
			notificationManager.cancel(0);
			stopAndCancelAlarm();
		}

		cardMsgListener = new NotificationListener(this);

		kickListener = new LoginConflictListener(this);

		qunMsgListener = new ChatMessageListener(this);

		userMsgListener = new GeneralMessageListener(this);
	}

	@Override
	public void onDestroy() {
		Log.i("AybPushService", "Service destroyed (started=" + started + ")");
		if (started) {
			stopConnection();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent, which a sticky restart delivers, is turned into a fresh START command.
		if (intent == null) {
			startKeepAlive(this);
		} else if ("ayb.app.service.keepalive.STOP".equals(intent.getAction())) {
			stopConnection();
			stopSelf();
		} else if ("ayb.app.service.keepalive.START".equals(intent.getAction())) {
			startConnection();
		} else if ("ayb.app.service.keepalive.RECONNECT".equals(intent
				.getAction())) {
			reconnectIfNeeded();
		} else {
			Log.i("AybPushService",
					"AybPushService has be killed by system, intent is null ");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set here because the base onStartCommand goes on to call onStart, so connectClient and
		// the disconnect helpers find the application already set.
		application = (AyeduApplication) getApplication();

		return super.onStartCommand(intent, 1, startId);
	}

	/**
	 * 消息通知
	 */
	final void showNotification(String title, String content) {
		// Nothing is shown while the app is in front. Every notification uses id 0, the id
		// onCreate cancels, so a newer one replaces the older one; tapping it opens the welcome
		// screen.
		if (!isAppForeground()) {
			Notification notification = new Notification();
			notification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.run_logo;
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_SOUND;
			Intent intent = new Intent(this, WelcomeActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			notification.setLatestEventInfo(this, title, content,
					contentIntent);

			notificationManager.notify(0, notification);
		}
	}

	private void saveStarted(boolean started) {
		// commit writes before returning, and the field copy serves the in-memory started checks.
		preferences.edit().putBoolean("isStarted", started).commit();
		this.started = started;
	}

	/**
	 * Both helpers go through startService, so the command reaches onStart and creates the service
	 * first if it is not running.
	 */
	public static void startKeepAlive(Context context) {
		Intent intent = new Intent(context, AybPushService.class);
		intent.setAction("ayb.app.service.keepalive.START");
		context.startService(intent);
	}

	public static void stopKeepAlive(Context context) {
		Intent intent = new Intent(context, AybPushService.class);
		intent.setAction("ayb.app.service.keepalive.STOP");
		context.startService(intent);
	}

	void saveMessage(MediaEntry message) {
		if (message != null) {
			msgStore.saveMessage(message);
		}
	}

	void logInfo(String message) {
		Log.i("AybPushService", message);
	}

	/**
	 * 处理单聊消息：未被过滤的消息异步保存，应用不在前台时通知
	 */
	void onUserMessage(JSONObject message, int type, String title) {
		// Messages the parser marks as the user's own are skipped. Others are stored with their
		// type by a background task, and a notification with a preview is shown only while the app
		// is in the background.
		if (!msgParser.isSelfMsg(message)) {
			new MessageSyncTask(this).execute(message, type);
			if (!isAppForeground()) {
				showNotification(title, extractPreview(message));
			}
		}
	}

	/**
	 * 应用在前台时广播消息内容
	 */
	void broadcastMessage(String content) {
		// Broadcasts only while the app is in front, the opposite condition to showNotification.
		if (isAppForeground()) {
			Intent intent = new Intent("action.com.zhbj.msg.notify");
			intent.putExtra("msg_content", content);
			sendBroadcast(intent);
		}
	}

	void onGroupMessage(JSONObject message) {
		if (msgParser.isCurrentIdentifier(message)) {
			new EntityLoadTask(this).execute(new JSONObject[] { message });
			showNotification("群组消息", extractPreview(message));
		}
	}

	/**
	 * Clears the local reference and the application's reference together, so neither side still
	 * points to a client.
	 */
	void resetClient() {
		client = null;
		application.setChatClient(null);
		application.setChatConnected(false);
	}

	private synchronized void startConnection() {
		// The started guard stops a second START from registering the connectivity receiver twice.
		if (started) {
			Log.i("AybPushService", "Attempt to start connection that is already active");
		} else {
			// saveStarted runs after connectClient, so started becomes true even when
			// connectClient returned early without a client.
			connectClient();
			// Register a connectivity listener
			saveStarted(true);
			registerReceiver(connectivityReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * 连接推送服务的服务器
	 */
	private void connectClient() {
		// Returns quietly when the user is not logged in or no host is stored. A client already
		// held by the application is reused and gets both listener sets, while a new client gets
		// only the network listeners before init.
		if (isUserLoggedIn()) {
			if (application != null) {
				client = application.getChatClient();
				String host = settings.getUserDataString("c_host");
				String port = settings.getUserDataString("c_port");
				if (host == null || "".equals(port)) {
					return;
				}
				if (client == null) {
					try {
						// A non-numeric port makes Integer.valueOf throw NumberFormatException,
						// which the RuntimeException catch turns into a log line, leaving client
						// null.
						client = new PomeloClient(host, Integer.valueOf(port));
						bindNetListeners();
						client.init();
					} catch (RuntimeException e) {
						e.printStackTrace();
						Log.i("AybPushService", " connect ayb net service is failed......");
					}
				} else {
					bindNetListeners();
					bindMsgListeners();
				}
			} else {
				Log.i("AybPushService", " AyeAppplication is null");
			}
		}
	}

	private void bindNetListeners() {
		if (client != null) {
			Log.i("AybPushService", " bind net listener .......");
			client.on("disconnectout",
					new ConnectTimeoutListener(this));
			client.on("onconnect",
					new ConnectSuccessListener(this));
			client.on("disconnect",
					new DisconnectListener(this));
		}
	}

	/**
	 * Called only from onCreate. Unlike stopConnection, it leaves the receiver and the client
	 * alone.
	 */
	private synchronized void stopAndCancelAlarm() {
		// Record the fact that we are stopped.
		saveStarted(false);
		cancelReconnect();
	}

	/**
	 * When not started, it only logs. Otherwise it clears the flag, unregisters the receiver from
	 * startConnection, cancels any pending reconnect alarm and disconnects the application's
	 * client. Any failure there is printed and swallowed.
	 */
	private synchronized void stopConnection() {
		if (!started) {
			Log.w("AybPushService", "Attempt to stop connection not active.");
		} else {
			saveStarted(false);

			unregisterReceiver(connectivityReceiver);
			cancelReconnect();

			try {
				client = application.getChatClient();
				if (client != null) {
					client.disconnect();
					client = null;
					application.setChatClient(null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 向服务器发送进入请求进行认证
	 */
	void enterServer() {
		// The stored user id goes as username and the Wi-Fi MAC address as client_id;
		// ReauthCallback handles the reply.
		JSONObject params = new JSONObject();
		try {
			params.put("username", settings.getUserDataString("user_id"));
			params.put("client_id", ((WifiManager) getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress());
			params.put("client_param", "");
			client.request("connector.entryHandler.enter", params,
					new ReauthCallback(this));
		} catch (JSONException e) {
			Log.i("AybPushService", "repeat connect server authentication failed !");
			e.printStackTrace();
		}
	}

	/**
	 * A missing user, a hasLogin value other than 1, or any exception during the lookup all count
	 * as not logged in.
	 */
	private boolean isUserLoggedIn() {
		String userId = settings.getUserDataString("user_id");
		boolean isUserLoggedIn = false;
		try {
			StatsEntry loginedUser = LoginManager.findUserByName(userId);

			if (loginedUser != null) {
				if (loginedUser.getHasLogin() == 1) {
					isUserLoggedIn = true;
				}
			}
		} catch (Exception e) {
			isUserLoggedIn = false;
		}
		return isUserLoggedIn;
	}

	synchronized void reconnectIfNeeded() {
		// Connects only when the network is up and no client exists, so a RECONNECT alarm that
		// fires while a client is alive does nothing.
		if (isNetworkConnected() && client == null) {
			connectClient();
			return;
		}
	}

	/**
	 * Disconnects both the application's client and the local one, which may be the same object.
	 * On the normal path and on the exception path, the application reference is cleared and the
	 * connected flag set false.
	 */
	synchronized void disconnectClient() {
		try {
			if (application != null && application.getChatClient() != null) {
				application.getChatClient().disconnect();
				application.setChatClient(null);
			}
			
			if (client != null) {
				client.disconnect();
				application.setChatClient(null);
				client = null;
			}

		} catch (Exception e) {
			client = null;
			application.setChatClient(null);
		}

		application.setChatConnected(false);
	}

	final boolean isNetworkConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	public final void bindMsgListeners() {
		if (client != null) {
			Log.i("AybPushService", " bind msg listener ----------------------");

			client.on("onCardMsg", cardMsgListener);

			client.on("notify_kick", kickListener);

			client.on("onQunMsg", qunMsgListener);

			client.on("onUserMsg", userMsgListener);
		}
	}

	/**
	 * 等待重连
	 */
	public final void scheduleReconnect() {
		// The alarm is set only for a logged-in user. It sends a RECONNECT command 120 000 ms
		// later and wakes the device if needed.
		if (isUserLoggedIn()) {
			Log.i("AybPushService",
					" Connect aybapp server will staret  after 120000 ms !----");

			Intent i = new Intent();
			i.setClass(this, AybPushService.class);
			i.setAction("ayb.app.service.keepalive.RECONNECT");
			PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			// Set an alarm to reconnect
			alarmMgr.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 120 * 1000, pi);

		}
	}

	public final void cancelReconnect() {
		// Uses the same intent and request code as scheduleReconnect, so the matching
		// PendingIntent is found and its alarm is cancelled.
		Intent i = new Intent();
		i.setClass(this, AybPushService.class);
		i.setAction("ayb.app.service.keepalive.RECONNECT");
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	public final boolean isAppForeground() {
		// Checks only the top activity of the most recent task. The app counts as in front when
		// that activity's package is com.galronix.gui.activity.
		List<RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
		if (taskList.size() > 0) {
			if ("com.galronix.gui.activity".equals(taskList.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从推送消息中解析聊天内容预览
	 */
	static String extractPreview(JSONObject message) {

		// A missing body or content gives an empty string. A msg_type of 2 or 3 replaces the
		// content with a fixed label, and a msg_type that is not an int keeps the content already
		// read.
		String result = "";

		try {
			JSONObject body = message.getJSONObject("body");
			result = body.getString("content");

			if (!body.isNull("msg_type")) {

				int type = body.getInt("msg_type");
				if (type == 2) {
					result = "[图片]";

				} else if (type == 3) {

					result = "[语音]";
				}
			}
		} catch (Exception ex) {

		}
		return result;
	}
}
