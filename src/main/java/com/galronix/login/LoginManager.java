/*
 * Drives sign-in: it sends credentials to the gate server, turns the login reply into application
 * and session state, connects to the chat server and picks the screen to open next. It also keeps
 * the user_info table in step with each login, logout and password change, and relays verification
 * and phone-binding requests through PomeloRequest. The DatabaseHelper and ChartHelper are static
 * and are made by the first LoginManager constructed, so the static database methods need one
 * instance built beforehand. doLogin marks the entry it returns with record state 1 or 2.
 * handleLoginResponse stores that entry as the current user, and restoreSession later reads it to
 * choose between an insert and an update.
 */
package com.galronix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.data.ContactDao;
import com.galronix.db.DatabaseHelper;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.gui.activity.login.ClassAddActivity;
import com.galronix.gui.activity.login.MobilePhoneBindActivity;
import com.galronix.model.entity.ResourceItem;
import com.galronix.model.entity.StatsEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager {

    /**
     * Shared by all instances; set once by the constructor and read by every static database
     * method.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Key-value store for the signed-in user's id and role and the chat server address, all
     * written by handleLoginResponse.
     */
    private static ChartHelper sessionStore;

    private ContactDao contactDao;

    /**
     * Only the first instance creates the static helpers, with its own Context, and later
     * instances reuse them. Each instance still gets its own ContactDao.
     */
    public LoginManager(Context context) {
        if (LoginManager.databaseHelper == null) {
            LoginManager.databaseHelper = new DatabaseHelper(context);
        }
        if (LoginManager.sessionStore == null) {
            LoginManager.sessionStore = new ChartHelper(context);
        }
        this.contactDao = new ContactDao(context);
    }

    /**
     * Returns the stored login record for userName, or null when no row matches or the query
     * throws. Only the first matching row is read, since user_name is not a key. It fills the
     * name, password, login, phone and class flags and the class id from that row.
     */
    public static StatsEntry findUserByName(String userName) {
        final StringBuffer sql = new StringBuffer(
                "select user_name ,passward,has_login,has_phone,has_class,user_role,class_id from user_info where user_name = ?");
        StatsEntry user = null;
        try {
            final SQLiteDatabase db = LoginManager.databaseHelper.getReadableDatabase();
            // The name goes in as a bound argument, so quotes in it need no escaping.
            final Cursor cursor = db.rawQuery(sql.toString(), new String[] { userName});

            if (cursor.moveToFirst()) {
                user = new StatsEntry();

                user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("passward")));
                user.setHasLogin(cursor.getInt(cursor.getColumnIndex("has_login")));
                user.setHasPhone(cursor.getInt(cursor.getColumnIndex("has_phone")));
                user.setHasClass(cursor.getInt(cursor.getColumnIndex("has_class")));
                user.setHasLogin(cursor.getInt(cursor.getColumnIndex("has_login")));
                user.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
            } else {
                user = null;
            }
        } catch(Exception e) {
        }
        return user;
    }

    /**
     * Returns the value handleLoginResponse saved under user_id, which is the login user name.
     */
    public static String getCurrentUserId() {
        return LoginManager.sessionStore.getUserDataString("user_id");
    }

    /**
     * Relays param to gate.gateHandler.verify_student; the reply arrives on msgHandler rather than
     * being returned.
     */
    public static void sendVerifyStudent(Context context, PomeloClient pomeloClient, Handler msgHandler, JSONObject param) {
        PomeloRequest.sendPomeloRequest(context, pomeloClient, "gate.gateHandler.verify_student", param, msgHandler);
    }

    /**
     * Writes has_login and the password to the row with the entry's user name, inside a
     * transaction. Returns false if the statement throws. A name that matches no row changes
     * nothing and still returns true.
     */
    public static boolean updateLoginState(StatsEntry entry) {
        boolean result = true;
        final SQLiteDatabase db = LoginManager.databaseHelper.getWritableDatabase();
        final StringBuffer updateSql = new StringBuffer(
                "update user_info set has_login = ? , passward =? where user_name =? ");
        db.beginTransaction();
        try {
            db.execSQL(updateSql.toString(), new Object[] {
                    entry.getHasLogin(), entry.getPassword(), entry.getUserName() });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Asks the gate for a verification code; requestCaptcha forwards to this.
     */
    public static void sendVerifyCode(Context context, PomeloClient pomeloClient, Handler msgHandler, JSONObject param) {
        PomeloRequest.sendPomeloRequest(context, pomeloClient, "gate.gateHandler.send_verify_code", param, msgHandler);
    }

    /**
     * Same pattern as updateLoginState, but only the password column is touched.
     */
    public static boolean updatePassword(StatsEntry entry) {
        boolean result = true;
        final SQLiteDatabase db = LoginManager.databaseHelper.getWritableDatabase();
        final StringBuffer updateSql = new StringBuffer(
                "update user_info set passward = ? where user_name =? ");
        db.beginTransaction();
        try {
            db.execSQL(updateSql.toString(), new Object[] { entry.getPassword(),
                    entry.getUserName() });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Uses the chat.infoHandler route, unlike the gate routes of the other relay methods.
     */
    public static void bindPhone(Context context, PomeloClient pomeloClient, Handler msgHandler, JSONObject param) {
        PomeloRequest.sendPomeloRequest(context, pomeloClient, "chat.infoHandler.bind_phone", param, msgHandler);
    }

    /**
     * Adds a new user_info row from every field of the entry, including user_role. restoreSession
     * calls it when doLogin found no stored record. If the insert throws, it prints the stack
     * trace and returns false.
     */
    private static boolean insertUser(StatsEntry entry) {
        boolean result = true;
        final SQLiteDatabase db = LoginManager.databaseHelper.getWritableDatabase();
        final StringBuffer insertSql = new StringBuffer(
                "insert into user_info(user_name,passward,has_login,has_phone,has_class,user_role, class_id) ")
                .append(" values(?,?,?,?,?,?,?)");
        try {
            db.execSQL(insertSql.toString(), new Object[] { entry.getUserName(),
                    entry.getPassword(), entry.getHasLogin(), entry.getHasPhone(),
                    entry.getHasClass(), entry.getUserRole(), entry.getClassId() });
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public static void doLogin(BaseActivity baseActivity, JSONObject resultJsonObject) {
    }

    /**
     * Chooses the next screen from the role and class status, then always finishes the calling
     * activity. Status 2 sends roles 0 and 1 to phone binding, and status 1 sends role 1 to class
     * adding. Every other case opens the main screen, for example role 0 with status 1, or any
     * role above 1.
     */
    public final void navigateAfterLogin(Activity activity, int userRole, int classStatus, boolean isAutoLogin) {
        if (userRole == 0) {
            if (classStatus == 2) {
                activity.startActivity(new Intent(activity, MobilePhoneBindActivity.class));
            } else {
                openMainActivity(activity, isAutoLogin);
            }
        } else if (userRole == 1) {
            if (classStatus == 2) {
                activity.startActivity(new Intent(activity, MobilePhoneBindActivity.class));
            } else if (classStatus == 1) {
                Intent intent = new Intent(activity, ClassAddActivity.class);
                intent.putExtra("login_add_class", "login_add_class");
                activity.startActivity(intent);
            } else {
                openMainActivity(activity, isAutoLogin);
            }
        } else {
            openMainActivity(activity, isAutoLogin);
        }
        activity.finish();
    }

    /**
     * Starts the contact requests the application state calls for, and results arrive on
     * msgHandler. The class book request may run alongside the child list or the class list, but
     * the child list and the class list never both run.
     */
    public final void requestContactLists(Activity activity, AyeduApplication globalState,
                                          Handler msgHandler) throws JSONException {
        if (globalState.shouldLoadBookMembers()) {
            // the student's own class is the group its class book is stored under
            globalState.setCurrentMemberId(globalState.getClassId());
            this.contactDao.requestBookMemberList(activity, globalState.getUserName(),
                    new StringBuilder(String.valueOf(globalState.getUserRole()))
                            .toString(), globalState.getClassId(),
                    msgHandler);
        }
        if (globalState.shouldLoadChildList()) {
            ContactDao.requestMyChildList(activity, msgHandler,
                    globalState.getUserName());
        } else if (globalState.shouldLoadClassList()) {
            ContactDao.requestMyClassList(activity, msgHandler,
                    globalState.getUserName());
        }
    }

    /**
     * Reads username, host, port, name, usertype, reg, class_id and school_id from the reply's
     * data object. A missing key throws JSONException before any entry or application state is
     * changed.
     */
    public final void handleLoginResponse(Activity activity,
                                          StatsEntry user, Handler msgHandler, JSONObject jsonObject)
            throws JSONException {

        final AyeduApplication globalState = (AyeduApplication) activity
                .getApplication();

        final JSONObject responseData = jsonObject.getJSONObject("data");
        final String username = responseData.getString("username");
        final String host = responseData.getString("host");
        final String port = responseData.getString("port");
        final String displayName = responseData.getString("name");

        final int userRole = responseData.getInt("usertype");

        final int regStatus = responseData.getInt("reg");
        final String classId = responseData.getString("class_id");
        final String mySchoolId = responseData.getString("school_id");

        user.setUserRole(userRole);
        user.setClassId(classId);
        user.setRegState(regStatus);
        user.setUserName(username);

        globalState.setChatHost(host);
        // A port that is not a decimal number throws NumberFormatException here, after the chat
        // host has already been set.
        globalState.setChatPort(Integer.valueOf(port));
        globalState.setUserName(username);
        globalState.setUserRole(userRole);
        globalState.setDisplayName(displayName);
        globalState.setClassId(classId);
        globalState.setSchoolId(mySchoolId);
        globalState.setCurrentUser(user);
        // the children or classes of this user are loaded anew, never the previous user's
        globalState.setAccountList(null);
        globalState.setCurrentAccount(null);

        // userId is the login user name, which getCurrentUserId later returns.
        final String userId = user.getUserName();
        final int userRoleInt = user.getUserRole();

        final Map<String, String> userKVS = new HashMap<String, String>();

        userKVS.put("user_id", userId);
        userKVS.put("user_role", String.valueOf(userRoleInt));

        LoginManager.sessionStore.saveUserData(userKVS);

        final String c_host = globalState.getChatHost();
        // The stored port is turned back into text; for example the string "3010" becomes 3010 and
        // is saved as "3010".
        final String c_port = new StringBuilder(String.valueOf(globalState.getChatPort())).toString();

        final Map<String, String> connectServerKVs = new HashMap<String, String>();

        connectServerKVs.put("c_host", c_host);
        connectServerKVs.put("c_port", c_port);
        // The server keys go to the same store as the user keys, in a second call.
        LoginManager.sessionStore.saveUserData(connectServerKVs);

        // If no chat client is obtained, no enter request is sent and this method posts nothing to
        // msgHandler.
        final PomeloClient pomeloClient = PomeloConnector.connectChat(
                globalState, msgHandler);
        if (pomeloClient != null) {
            final JSONObject param = new JSONObject();
            try {
                param.put("username", user.getUserName());
                param.put("client_id", "");
                param.put("client_param", "");
            } catch (JSONException e) {
                Log.e("AybApp Login Error : ", e.getMessage());
            }
            // Enters the chat connector under the user name; the reply goes to msgHandler.
            PomeloRequest.sendPomeloRequest(
                    globalState, pomeloClient,
                    "connector.entryHandler.enter", param, msgHandler);
        }
    }

    /**
     * Auto-login waits 1000 ms on a new Timer thread before LoginRedirectTask opens the main
     * screen. A manual login opens it at once and finishes the activity.
     */
    public final void openMainActivity(Activity activity, boolean isAutoLogin) {
        if (isAutoLogin) {
            final Timer timer = new Timer();
            timer.schedule(new LoginRedirectTask(this, activity), 1000);
        } else {
            activity
                    .startActivity(new Intent(activity, AybAppMainActivity.class));
            activity.finish();
        }
    }

    /**
     * Marks the application as logged in at the current time and sets has_login to 1 on the
     * current user, so the insert or update below stores it as logged in. The current user must
     * already be set, as handleLoginResponse does; otherwise getCurrentUser's result is
     * dereferenced as null.
     */
    public final void restoreSession(AyeduApplication globalState) {
        globalState.setLoginTime(System.currentTimeMillis());
        globalState.setLoggedIn(true);

        StatsEntry userTemp = globalState.getCurrentUser();
        userTemp.setHasLogin(1);
        // A record state other than 1 or 2 leaves user_info untouched.
        int logStatus = userTemp.getRecordState();

        // 1: user not yet stored locally, 2: existing local record
        if (logStatus == 1) {
            insertUser(userTemp);
        } else if (logStatus == 2) {
            updateLoginState(userTemp);
        }

        // Copies the class and grade names from the first contact row for the user name. With no
        // rows, the earlier own class and grade names stay as they were.
        List<ResourceItem> myinfoList = contactDao
                .queryContactByUserId(globalState.getUserName());
        if (myinfoList != null && myinfoList.size() > 0) {
            globalState.setOwnClassName(myinfoList.get(0).getClassName());
            globalState.setOwnGradeName(myinfoList.get(0).getGradeName());
        }
    }

    /**
     * Clears has_login for the current user name through updateLoginState, which also writes
     * whatever password this new entry holds.
     */
    public final void logout(AyeduApplication globalState) {
        String userName = globalState.getUserName();
        StatsEntry userTemp = new StatsEntry();
        userTemp.setUserName(userName);
        userTemp.setHasLogin(0);
        LoginManager.updateLoginState(userTemp);
    }

    /**
     * Looks up the stored record for username. A found record takes the new password and record
     * state 2; otherwise a new entry with record state 1 is built. Nothing is written to user_info
     * here, and the returned entry is what restoreSession later saves. If no gate client is
     * obtained, message 2004 with no object goes to msgHandler instead of the loginEntry request.
     */
    public final StatsEntry doLogin(Activity activity, String username,
                                    String password, Handler msgHandler) throws JSONException {

        StatsEntry user = LoginManager.findUserByName(username);
         final AyeduApplication globalState = (AyeduApplication) activity
                 .getApplication();

        if (user == null) {
            user = new StatsEntry();
            user.setUserName(username);
            user.setPassword(password);
            user.setRecordState(1);
        } else {
            user.setPassword(password);
            user.setRecordState(2);
        }

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", user.getUserName());
        // the password comes encoded (CommonUtils.encodePassword), the form that is sent and stored
        jsonObject.put("password",
                user.getPassword());
        // JSONObject.put with a null value removes the key, so birthyear is left out of the
        // request.
        jsonObject.put("birthyear", null);
        jsonObject.put("client_id", "");
        jsonObject.put("client_param", "");

        final PomeloClient pomeloClient = PomeloConnector.connectGate(
                globalState, msgHandler);

        if (pomeloClient != null) {
            PomeloRequest.sendPomeloRequest(
                    activity, pomeloClient,
                    "gate.gateHandler.loginEntry", jsonObject, msgHandler);
        } else {
            msgHandler.sendMessage(msgHandler.obtainMessage(2004,
                    null));
        }

        return user;
    }

    /**
     * Forwards unchanged to sendVerifyCode.
     */
    public static void requestCaptcha(Context context, PomeloClient pomeloClient, Handler msgHandler, JSONObject param) {
        sendVerifyCode(context, pomeloClient, msgHandler, param);
    }

    /**
     * Forwards unchanged to sendVerifyStudent.
     */
    public static void verifyChild(Context context, PomeloClient pomeloClient, Handler msgHandler, JSONObject param) {
        sendVerifyStudent(context, pomeloClient, msgHandler, param);
    }
}
