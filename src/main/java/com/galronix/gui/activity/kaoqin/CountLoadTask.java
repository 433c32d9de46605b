/*
 * Turns the attendance statistics reply into three AttendanceEntity rows off the main thread and
 * hands them to NewAttendacneCountActivity. The loading indicator is shown before parsing and
 * hidden afterwards in every case. The activity's items and adapter are replaced only when parsing
 * produced a list. The rows are built in fixed order with period 0, 1 and 2, each from its own
 * s1_, s2_ or s3_ group of counters.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.AsyncTask;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.AttendanceEntity;
import com.galronix.model.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CountLoadTask extends AsyncTask {
    private NewAttendacneCountActivity activity;

    CountLoadTask(NewAttendacneCountActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        this.activity.showLoading();
    }

    protected final Object doInBackground(Object... params) {
        return parseCountData((JSONObject[]) params);
    }

    protected final void onPostExecute(Object result) {
        List data = (List) result;
        // A null result means the reply was not a success or a field was missing; the items shown
        // before are then kept.
        if (data != null) {
            this.activity.items = data;
            this.activity.adapter.setItems(this.activity.items);
        }
        this.activity.hideLoading();
    }

    /**
     * Only the first JSON object is read. A missing key throws JSONException, which is logged and
     * turns the whole result into null, so a partly built list is never returned.
     */
    private static List parseCountData(JSONObject... params) {
        int i = 0;
        JSONObject response = params[0];
        boolean success = CommonUtils.isSuccess(response);
        try {
            if (success) {
                List items = new ArrayList();
                JSONObject data = response.getJSONObject("data");
                AttendanceEntity am = new AttendanceEntity();
                am.period = 0;
                am.inNormalCount = data.getInt("s1_in_ok");
                // Error counts add the not_time and error fields, e.g. s1_in_not_time 2 plus
                // s1_in_error 1 gives inErrorCount 3.
                am.inErrorCount = data.getInt("s1_in_not_time") + data.getInt("s1_in_error");
                am.outNormalCount = data.getInt("s1_out_ok");
                am.outErrorCount = data.getInt("s1_out_not_time") + data.getInt("s1_out_error");
                am.periodLabel = "上午";
                items.add(am);
                AttendanceEntity pm = new AttendanceEntity();
                pm.period = 1;
                pm.inNormalCount = data.getInt("s2_in_ok");
                pm.inErrorCount = data.getInt("s2_in_not_time") + data.getInt("s2_in_error");
                pm.outNormalCount = data.getInt("s2_out_ok");
                pm.outErrorCount = data.getInt("s2_out_not_time") + data.getInt("s2_out_error");
                pm.periodLabel = "下午";
                items.add(pm);
                AttendanceEntity ei = new AttendanceEntity();
                ei.period = 2;
                ei.inNormalCount = data.getInt("s3_in_ok");
                ei.inErrorCount = data.getInt("s3_in_not_time") + data.getInt("s3_in_error");
                ei.outNormalCount = data.getInt("s3_out_ok");
                ei.outErrorCount = data.getInt("s3_out_not_time") + data.getInt("s3_out_error");
                ei.periodLabel = "晚上";
                // Only the third row (period 2) carries the not-card users, the count and
                // showNoCard.
                JSONArray notCardUserList = data.getJSONArray("not_card_user_list");
                int notCardNum = data.getInt("not_card_num");
                ei.notCardUsers = new ArrayList();
                // Copies each entry's USERNAME and NAME into a User; once the index reaches the
                // array length the third row is finished and the three-row list is returned. An
                // empty array gives an empty notCardUsers, while noCardCount still comes from
                // not_card_num.
                while (true) {
                    if (i < notCardUserList.length()) {
                        ei.notCardUsers.add(new User(notCardUserList.getJSONObject(i).getString("USERNAME"), notCardUserList.getJSONObject(i).getString("NAME")));
                        i++;
                    } else {
                        ei.noCardCount = notCardNum;
                        ei.showNoCard = true;
                        items.add(ei);
                        return items;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
