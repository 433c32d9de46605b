/*
 * Flattens the attendance detail reply into numbered DetailRecord rows off the main thread and
 * sets them on the detail screen's adapter, showing the loading indicator while it works.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.AsyncTask;

import com.galronix.model.entity.DetailRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DetailLoadTask extends AsyncTask {
    private NewAttendanceDetailActivity activity;

    DetailLoadTask(NewAttendanceDetailActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        this.activity.showLoading();
    }

    protected final Object doInBackground(Object... params) {
        return parseDetailData((JSONObject[]) params);
    }

    protected final void onPostExecute(Object result) {
        List data = (List) result;
        // The list is never null; after a parse error it holds the rows read before the failure,
        // possibly none.
        this.activity.adapter.setItems(data);
        this.activity.hideLoading();
    }

    private static List parseDetailData(JSONObject... params) {
        JSONObject response = params[0];
        List items = new ArrayList();
        try {
            JSONArray jData = response.getJSONArray("data");
            // Numbering starts at 1 and runs across all users, so two cards for the first user and
            // one for the second give indexes 1, 2 and 3; users with an empty CARD_DATA add no
            // rows and use no numbers.
            int index = 1;
            for (int i = 0; i < jData.length(); i++) {
                JSONArray cardData = jData.getJSONObject(i).getJSONArray("CARD_DATA");
                if (cardData.length() != 0) {
                    String userName = jData.getJSONObject(i).getString("NAME");
                    for (int j = 0; j < cardData.length(); j++) {
                        JSONObject record = cardData.getJSONObject(j);
                        DetailRecord item = new DetailRecord(index,
                                userName,
                                record.getString("OPT_TYPE"),
                                record.getString("START_TIME"),
                                record.getString("STATUS"));
                        items.add(item);
                        index++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
