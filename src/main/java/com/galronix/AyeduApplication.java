/*
 * Keeps one process-wide store of session values that screens read and write through plain getters
 * and setters. The store has no locking, so each value is whatever the last setter left. The
 * file-server URL is the only value restored at start-up, from shared preferences. Role checks
 * derive from one int: 0 is student, 1 teacher, 2 parent. The child/class list stays null until
 * set, except that getBindList creates an empty one on first use.
 */
package com.galronix;

import android.app.Application;

import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.StatsEntry;
import com.netease.pomelo.PomeloClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Session state shared by the screens: connections, the signed-in user, the file-server URL and
 * the cached child/class list with its current entry. Several callers reach one value under
 * different names; those names share one field here.
 */
public class AyeduApplication extends Application {

	/** A school other than the login school; nothing selects one yet. */
	public static class SelectedProfile {
		public String schoolId;
	}

	/**
	 * Gate server client, kept separately from the chat connector client below.
	 */
	private PomeloClient gateClient;
	// chat (connector) client
	private PomeloClient chatClient;
	/**
	 * Host and port of the chat connector, kept so the chat client can be opened or reopened.
	 */
	private String chatHost;
	private int chatPort;
	/**
	 * Only reports what callers last set; nothing here watches the real connection.
	 */
	private boolean chatConnected;
	private boolean authenticated;

	// login user name
	private String userName;
	// loginEntry data.name
	private String displayName;
	/**
	 * Full entry of the signed-in user, next to the plain name fields.
	 */
	private StatsEntry currentUser;
	// 0 student, 1 teacher, 2 parent
	private int userRole;
	/**
	 * Login school and class, separate from any selectedProfile school.
	 */
	private String classId;
	private String schoolId;
	/**
	 * Stays null unless a caller sets it, so hasSelectedProfile returns false until then.
	 */
	private SelectedProfile selectedProfile;
	/**
	 * Sign-in flag and the time it was recorded; getCurrentTime does not read loginTime.
	 */
	private boolean loggedIn;
	private long loginTime;

	// file-server URL from the attr_url reply
	private String serverUrl;
	// class and grade name of the own contact
	private String ownClassName;
	private String ownGradeName;

	// children (parent) or classes (teacher)
	private List<LabeledItem> accountList;
	// selected child or class
	private LabeledItem currentAccount;
	// the class whose members Login requests next
	private String currentMemberId;

	/**
	 * Runs once per process before any screen.
	 */
	@Override
	public void onCreate() {
		// super.onCreate must run before the loader and preferences use this context.
		super.onCreate();
		// The image loader is a singleton that must be initialised before any screen asks it for
		// an image, so it is set up here first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// the file-server URL saved by the last attr_url reply (prefs sys_url)
		serverUrl = getSharedPreferences("user_data_info", 0).getString("sys_url", null);
	}

	// connections

	public PomeloClient getGateClient() {
		return gateClient;
	}

	public void setGateClient(PomeloClient client) {
		gateClient = client;
	}

	public PomeloClient getChatClient() {
		return chatClient;
	}

	public void setChatClient(PomeloClient client) {
		chatClient = client;
	}

	public String getChatHost() {
		return chatHost;
	}

	public void setChatHost(String host) {
		chatHost = host;
	}

	public int getChatPort() {
		return chatPort;
	}

	public void setChatPort(int port) {
		chatPort = port;
	}

	public boolean isChatConnected() {
		return chatConnected;
	}

	public void setChatConnected(boolean connected) {
		chatConnected = connected;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	// who is signed in

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Compares the login name against a user id. A null userName always gives false, so nothing
	 * counts as self before sign-in.
	 */
	public boolean isSelf(String userId) {
		return userName != null && userName.equals(userId);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public StatsEntry getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(StatsEntry user) {
		currentUser = user;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setLoginTime(long time) {
		loginTime = time;
	}

	/**
	 * Wall-clock millis; it is not measured from loginTime.
	 */
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public void saveUserInfo() {
		// the session is already stored by LoginManager; nothing more to keep
	}

	public void notifyUserReady() {
		// no listener waits for this
	}

	public void prepareData() {
		// the screens that call this have already opened the message store
	}

	// role

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int role) {
		userRole = role;
	}

	public boolean isStudent() {
		return userRole == 0;
	}

	public boolean isTeacher() {
		return userRole == 1;
	}

	public boolean isParent() {
		return userRole == 2;
	}

	public boolean canAddChild() {
		return isParent();
	}

	public boolean canAddClass() {
		return isTeacher();
	}

	// follow-up requests after sign-in: a student's class book, a parent's children, a teacher's
	// classes

	public boolean shouldLoadBookMembers() {
		return isStudent();
	}

	public boolean shouldLoadChildList() {
		return isParent();
	}

	public boolean shouldLoadClassList() {
		return isTeacher();
	}

	// school and class

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public boolean hasSelectedProfile() {
		return selectedProfile != null;
	}

	public SelectedProfile getSelectedProfile() {
		return selectedProfile;
	}

	// file server and own contact

	public void setServerUrl(String url) {
		serverUrl = url;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getOwnClassName() {
		return ownClassName;
	}

	public void setOwnClassName(String className) {
		ownClassName = className;
	}

	public void setOwnGradeName(String gradeName) {
		ownGradeName = gradeName;
	}

	/**
	 * Pixel width of the current display metrics, so it changes when the screen rotates.
	 */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	// cached child/class list (null until loaded) and the selected entry

	public List<LabeledItem> getAccountList() {
		return accountList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through here.
	 */
	public void setAccountList(List<LabeledItem> list) {
		accountList = list;
	}

	/** The cached list that added children/classes go into; never null. */
	public List<LabeledItem> getBindList() {
		// Creates the list on first use and keeps it as accountList, so after this call
		// getAccountList no longer returns null.
		if (accountList == null) {
			accountList = new ArrayList<LabeledItem>();
		}
		return accountList;
	}

	public LabeledItem getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * Not checked against accountList; any item can become current.
	 */
	public void setCurrentAccount(LabeledItem item) {
		currentAccount = item;
	}

	public void setCurrentMemberId(String id) {
		currentMemberId = id;
	}

	public String getCurrentMemberId() {
		return currentMemberId;
	}
}
