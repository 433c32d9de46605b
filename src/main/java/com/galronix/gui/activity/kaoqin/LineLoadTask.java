/*
 * Groups check-in records by day off the main thread and adds them to NewAttendanceLineActivity's
 * record list. Parsing buckets each card entry into the activity's dayRecords map, then turns
 * every map entry into a GroupInfo named after its weekday and date. The result goes to
 * onLinesLoaded, which LineRefreshTask overrides to merge results differently.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.AsyncTask;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.CheckInRecord;
import com.galronix.model.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LineLoadTask extends AsyncTask {
    private NewAttendanceLineActivity activity;

    LineLoadTask(NewAttendanceLineActivity activity) {
        this.activity = activity;
    }

    protected Object doInBackground(Object... params) {
        return parseLineData((JSONObject[]) params);
    }

    protected void onPreExecute() {
        this.activity.showLoading();
    }

    protected void onPostExecute(Object result) {
        onLinesLoaded((List) result);
    }

    protected void onLinesLoaded(List data) {
        // An empty or failed load still adds one GroupInfo for selectedDate with null members, so
        // the list shows that day.
        if (data == null || data.size() <= 0) {
            GroupInfo emptyDay = new GroupInfo(this.activity.formatWeekday(this.activity.selectedDate) + "," + this.activity.selectedDate, null);
            this.activity.records.add(emptyDay);
        } else {
            this.activity.records.addAll(data);
        }
        this.activity.adapter.setItems(this.activity.records);
        this.activity.hideLoading();
    }

    private List parseLineData(JSONObject... params) {
        JSONObject response = params[0];
        boolean success = CommonUtils.isSuccess(response);
        try {
            if (success) {
                JSONArray data = response.getJSONArray("data");
                List recordList;
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONArray cardData = data.getJSONObject(i).getJSONArray("CARD_DATA");
                        for (int j = 0; j < cardData.length(); j++) {
                            JSONObject item = cardData.getJSONObject(j);
                            String date = item.getString("START_TIME");
                            // The day key is the first ten characters of START_TIME, so all times
                            // on one date land in the same dayRecords bucket, while
                            // extractClockTime keeps the time part.
                            String dayKey = date.substring(0, 10);
                            this.activity.addRecord(this.activity.dayRecords, dayKey, new CheckInRecord(CommonUtils.extractClockTime(date), item.getInt("STATUS"), item.getInt("OPT_TYPE")));
                        }
                    }
                }
                // dayRecords is read from the activity and not rebuilt here, so the groups cover
                // every day the map holds, in the map's iteration order.
                if (this.activity.dayRecords.size() > 0) {
                    recordList = new ArrayList();
                    for (Map.Entry e : (Set<Map.Entry>) this.activity.dayRecords.entrySet()) {
                        GroupInfo group = new GroupInfo();
                        group.name = this.activity.formatWeekday((String) e.getKey()) + "," + ((String) e.getKey());
                        group.members = (List) e.getValue();
                        recordList.add(group);
                    }
                    return recordList;
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return null;
    }
}
