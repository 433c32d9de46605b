/*
 * Turns a server attendance reply into one GroupInfo per student and adds them to the teacher
 * attendance screen's expandable list. onPreExecute shows the loading indicator. doInBackground
 * casts its first argument to a JSONObject and hands it to parseAttendance off the UI thread.
 * onPostExecute appends the groups to the activity's entries, refreshes its adapter, opens the
 * first group and hides loading. The task uses the activity's entries, adapter and expandList
 * directly, so these must exist before it runs.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.CheckInRecord;
import com.galronix.model.entity.GroupInfo;

final class AttendanceLoadTask extends AsyncTask {
    private NewAttendanceLineForTeacherActivity activity;

    AttendanceLoadTask(final NewAttendanceLineForTeacherActivity newAttendanceLineForTeacherActivity) {
        activity = newAttendanceLineForTeacherActivity;
    }

    /**
     * The result is empty when the reply is not a success or "data" is empty. If a JSONException
     * is thrown partway, the groups added before the failing student are still returned, because
     * the catch falls through to the same list.
     */
    private static List parseAttendance(final JSONObject... params) {

        final JSONObject response = params[0];
        final List list = new ArrayList();
        boolean isSuccess = CommonUtils.isSuccess(response);
        try {
            if (isSuccess) {
                final JSONArray jsonArray = response.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupInfo group = new GroupInfo();
                        JSONObject student = jsonArray.getJSONObject(i);
                        JSONArray cards = student.getJSONArray("card_data");
                        // seq is the student's index in the "data" array, so the first student
                        // gets 0.
                        group.seq = i;
                        group.studentId = student.getString("ID");
                        group.studentName = student.getString("NAME");
                        if (cards.length() > 0) {
                            ArrayList members = new ArrayList();
                            int missCount = 0;
                            int exceptionCount = 0;
                            // Records keep the order of "card_data", and each START_TIME is cut
                            // down to its clock time by CommonUtils.extractClockTime.
                            for (int j = 0; j < cards.length(); j++) {
                                JSONObject card = cards.getJSONObject(j);
                                String cardTime = CommonUtils.extractClockTime(card.getString("START_TIME"));
                                CheckInRecord checkInRecord = new CheckInRecord(cardTime, card.getInt("STATUS"), card.getInt("OPT_TYPE"));
                                members.add(checkInRecord);
                                if (checkInRecord.status == 0) {
                                    missCount++;
                                }
                                if (checkInRecord.status == 2) {
                                    exceptionCount++;
                                }
                            }
                            // dayState encodes the day: 0 if any card has status 0 or 2, 1
                            // otherwise, and -1 when there are no cards. For example, statuses [1,
                            // 2] give 0.
                            if (missCount > 0 || exceptionCount > 0) { // 异常
                                group.dayStateText = "今天有不正常打卡";
                                group.dayState = 0;
                            } else { // 正常
                                group.dayStateText = "今天正常打卡";
                                group.dayState = 1;
                            }
                            group.members = members;
                        } else {
                            // In this branch members is not assigned, so a group with no cards has
                            // only seq, id, name and the -1 state.
                            group.dayState = -1;
                            group.dayStateText = "今天没有打卡";
                        }
                        list.add(group);
                    }
                    return list;
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return parseAttendance((JSONObject) params[0]);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final List groups = (List) result;
        // An empty result leaves entries untouched and skips expandGroup(0), which would have no
        // group 0 to open.
        if (groups.size() > 0) {
            activity.entries.addAll(groups);
            activity.adapter.notifyDataSetChanged();
            // expand the first group by default
            activity.expandList.expandGroup(0);
        }
        // Runs on every path, so it always pairs with the showLoading call in onPreExecute.
        activity.hideLoading();
    }

    @Override
    protected final void onPreExecute() {
        activity.showLoading();
    }
}
