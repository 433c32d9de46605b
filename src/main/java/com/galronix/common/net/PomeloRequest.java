/*
 * Combines the app's one path to the server with UI and storage helpers. sendPomeloRequest checks
 * connectivity, then hands the route and JSON params to PomeloClient.request with a ResponseRouter
 * that carries the route and Handler. If there is no network, or an exception is thrown, it posts
 * what=-2000 with "error" to the Handler instead. The school-scoped requests use the selected
 * profile's school id when one exists, and the application's own id otherwise. The other members
 * build coloured banner text, a popup menu and its screen position, directory paths under
 * StoragePaths.getStoragePath(), and labels for status codes.
 */
package com.galronix.common.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.StoragePaths;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.PopupMenuAdapter;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PomeloRequest {
    public int pageNo = 1;
    public int pageSize = 10;
    
    /**
     * Returns null unless both names are non-empty. fromName is coloured first, then the fixed
     * middle text is appended, then toName plus a suffix in a second span. For example, fromName
     * "Li" gets span [0,2); the 12-character middle text puts toNameStart at 14; "Wang学生" then
     * gets span [14,20).
     */
    public static SpannableStringBuilder buildParentViewingSpan(String fromName, String toName) {
        SpannableStringBuilder viewingInfoSpan = null;
        if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(toName)) {
            viewingInfoSpan = new SpannableStringBuilder();
            int nameEnd = fromName.length();
            viewingInfoSpan.append(fromName);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text appended right
            // after the span.
            viewingInfoSpan.setSpan(new ForegroundColorSpan(-37632), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewingInfoSpan.append(" 家长, 您当前查看  ");
            int toNameStart = viewingInfoSpan.length();
            viewingInfoSpan.append(toName + "学生");
            viewingInfoSpan.setSpan(new ForegroundColorSpan(-37632), toNameStart, viewingInfoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return viewingInfoSpan;
    }
    
    /**
     * Inflates the menu layout with no parent and wires the adapter and item listener. Being
     * focusable and outside-touchable with a background drawable lets a tap outside close the
     * popup.
     */
    public static PopupWindow createPopupMenu(LayoutInflater inflater, Resources resources, AdapterView.OnItemClickListener itemClickListener, PopupMenuAdapter popupMenuAdapter) {
        View popupMenuLayout = inflater.inflate(R.layout.popu_men_list, null);
        ListView menuList = (ListView) popupMenuLayout.findViewById(R.id.popu_menu_cotent_list);
        menuList.setAdapter(popupMenuAdapter);
        Drawable background = resources.getDrawable(R.drawable.menu_list_bg);
        // Alpha 240 out of 255 makes the menu background slightly translucent.
        background.setAlpha(240);
        // The 400 px width must match the 400 subtracted in showPopupAbove, so the popup's right
        // edge lines up with the anchor's.
        PopupWindow popupWindow = new PopupWindow(popupMenuLayout, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(background);
        menuList.setOnItemClickListener(itemClickListener);
        return popupWindow;
    }
    
    /**
     * Each directory helper returns a path with a trailing slash, so callers append file names
     * directly.
     */
    public static String getSmallImageDir() {
        return StoragePaths.getStoragePath() + "aybapp/image/small/";
    }
    
    /**
     * Pads to at least two digits: 7 gives "07", while 123 stays "123".
     */
    public static String formatTwoDigits(int number) {
        return new DecimalFormat("00").format(number);
    }
    
    /**
     * Only "1" and "0" have their own labels; any other value, including null, keeps the default
     * label, because equals is called on the literal.
     */
    public static String getClockInStatus(String status) {
        String clockIn = "异常打卡";
        if ("0".equals(status)) {
            clockIn = "未按时打卡";
        } else if ("1".equals(status)) {
            clockIn = "按时打卡";
        }
        return clockIn;
    }
    
    /**
     * Sends the course_data route through sendPomeloRequest.
     */
    public static void requestCourseData(Context context, PomeloClient client, Handler handler, JSONObject jsonParam) {
        sendPomeloRequest(context, client, "chat.infoHandler.course_data", jsonParam, handler);
    }
    
    /**
     * If client is null, nothing is sent and the Handler never hears back.
     */
    public static void sendPomeloRequest(Context context, PomeloClient client, String request, JSONObject jsonParam, Handler handler) {
        if (client != null) {
            try {
                // Offline, the request is skipped and -2000 is reported so the screen is not left
                // waiting for a reply.
                if (isNetworkConnected(context)) {
                    client.request(request, jsonParam, new ResponseRouter(request, handler));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(-2000, "error"));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(-2000, "error"));
            }
        }
    }
    
    /**
     * Right-aligns the popup with the anchor and places it 20 px below the anchor's bottom edge.
     * For example, an anchor at (100,300) sized 500x80 gives x = 600 - 400 = 200 and y = 380 + 20
     * = 400.
     */
    public static void showPopupAbove(PopupWindow popup, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int width = anchor.getWidth();
        int height = anchor.getHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, (location[0] + width) - 400, location[1] + height + 20);
    }
    
    /**
     * Any exception while building params is swallowed, so in that case no message reaches the
     * Handler.
     */
    public static void requestSchoolCourses(AyeduApplication application, Handler handler) {
        PomeloClient chatInfoClient = PomeloConnector.getConnectedClient(application);
        try {
            JSONObject jsonParam = new JSONObject();
            String activatedSchoolID = application.getSchoolId();
            if (application.hasSelectedProfile()) {
                activatedSchoolID = application.getSelectedProfile().schoolId;
            }
            jsonParam.put("school_id", activatedSchoolID);
            jsonParam.put("client_id", "");
            jsonParam.put("client_param", "");
            requestCourseData(application.getApplicationContext(), chatInfoClient, handler, jsonParam);
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
     * manager or a null list gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * The class-name span start is computed after the append, as length minus
     * viewingClassName.length(). The trailing " 信息" is appended after the span, so it stays
     * uncoloured.
     */
    public static SpannableStringBuilder buildTeacherViewingSpan(String ownerName, String viewingClassName) {
        SpannableStringBuilder viewingSpan = null;
        if (!TextUtils.isEmpty(ownerName) && !TextUtils.isEmpty(viewingClassName)) {
            viewingSpan = new SpannableStringBuilder();
            int end = ownerName.length();
            viewingSpan.append(ownerName).setSpan(new ForegroundColorSpan(-37632), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewingSpan.append(" 老师,您正在查看  ");
            viewingSpan.append(viewingClassName).setSpan(new ForegroundColorSpan(-37632), viewingSpan.length() - viewingClassName.length(), viewingSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewingSpan.append(" 信息");
        }
        return viewingSpan;
    }
    
    /**
     * "0" and "2" map to one label, and "1" and "3" to the other; any other value, or null, gives
     * an empty string.
     */
    public static String getSchoolStatusText(String status) {
        String statusText = "";
        if ("0".equals(status) || "2".equals(status)) {
            statusText = "进校";
        } else if ("1".equals(status) || "3".equals(status)) {
            statusText = "出校";
        }
        return statusText;
    }
    
    /**
     * Uses the same school-id choice as requestSchoolCourses, but sends the exam_type_list route;
     * exceptions are likewise swallowed.
     */
    public static void requestExamTypes(AyeduApplication application, Handler handler) {
        PomeloClient chatInfoClient = PomeloConnector.getConnectedClient(application);
        try {
            JSONObject jsonParam = new JSONObject();
            String activatedSchoolID = application.getSchoolId();
            if (application.hasSelectedProfile()) {
                activatedSchoolID = application.getSelectedProfile().schoolId;
            }
            jsonParam.put("school_id", activatedSchoolID);
            jsonParam.put("client_id", "");
            jsonParam.put("client_param", "");
            sendPomeloRequest(application.getApplicationContext(), chatInfoClient, "chat.infoHandler.exam_type_list", jsonParam, handler);
        } catch (Exception e) {
        }
    }
    
    /**
     * toNameStart is taken before the extra space is appended, so the coloured span covers that
     * space as well as toName.
     */
    public static SpannableStringBuilder buildStudentViewingSpan(String studentName, String toName) {
        SpannableStringBuilder span = null;
        if (!TextUtils.isEmpty(studentName) && !TextUtils.isEmpty(toName)) {
            span = new SpannableStringBuilder();
            span.append(studentName);
            int nameEnd = span.length();
            span.setSpan(new ForegroundColorSpan(-37632), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(" 同学,您当前查看 ");
            int toNameStart = span.length();
            span.append(" ").append(toName);
            span.setSpan(new ForegroundColorSpan(-37632), toNameStart, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
    
    public static String getVoiceDir() {
        return StoragePaths.getStoragePath() + "aybapp/voice/";
    }
    
    /**
     * Returns false only for null or ""; whitespace-only text counts as not empty.
     */
    public static boolean isNotEmpty(String text) {
        return (text == null || "".equals(text)) ? false : true;
    }
    
    /**
     * Names the file from CommonUtils.timestampMillis() plus ".amr" inside the voice directory.
     */
    public static String getVoiceFilePath() {
        return getVoiceDir() + CommonUtils.timestampMillis() + ".amr";
    }
    
    public static String getDownloadDir() {
        return StoragePaths.getStoragePath() + "aybapp/download/";
    }
    
    /**
     * Looks up this fixed package name. If it is not found, the error is logged and "" is
     * returned.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo("com.galronix.gui.activity", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.v("version", "当前的版本号=" + versionName);
        return versionName;
    }
    
    public static String getBigImageDir() {
        return StoragePaths.getStoragePath() + "aybapp/image/big/";
    }
    
    public static String getHomeworkDir() {
        return StoragePaths.getStoragePath() + "aybapp/zuoye/";
    }
}
