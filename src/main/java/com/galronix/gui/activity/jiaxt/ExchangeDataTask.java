/*
 * Parses an attendance reply on a background thread, then updates the home screen on the UI
 * thread. The kind passed in params[1] decides both the parsing path and the view updated. A parse
 * failure returns null, so only the progress indicator changes.
 */
package com.galronix.gui.activity.jiaxt;

import android.os.AsyncTask;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.CheckInRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads today's attendance for the home screen. kind 0 (card_data_count): arrived / not arrived
 * for the morning, afternoon and evening bars. kind 1 (card_data_view): one pupil's check-ins for
 * the timeline.
 */
final class ExchangeDataTask extends AsyncTask<Object, Void, Object> {
	private HomeSchoollExchangeActivity activity;
	/**
	 * Set in doInBackground from params[1]; any value other than 0 takes the list path.
	 */
	private int kind;

	ExchangeDataTask(HomeSchoollExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be the reply JSONObject and params[1] an Integer; any other types throw a
		// ClassCastException, which the try below does not cover.
		JSONObject reply = (JSONObject) params[0];
		kind = (Integer) params[1];
		try {
			if (kind == 0) {
				JSONObject data = reply.getJSONObject("data");
				int notCard = data.getInt("not_card_num");
				int[][] values = new int[3][];
				for (int i = 0; i < 3; i++) {
					// Prefixes s1_in_, s2_in_ and s3_in_ select morning, afternoon and evening.
					String s = "s" + (i + 1) + "_in_";
					// Arrived counts on time, late and error together; for example, 5 + 2 + 1
					// gives {8, notCard}, with the same notCard for all three bars.
					int arrived = data.getInt(s + "ok") + data.getInt(s + "not_time") + data.getInt(s + "error");
					values[i] = new int[] { arrived, notCard };
				}
				return values;
			}
			List<CheckInRecord> records = new ArrayList<CheckInRecord>();
			JSONArray data = reply.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject row = data.getJSONObject(i);
				// Rows may carry the card list under an upper- or lower-case key.
				JSONArray cards = row.has("CARD_DATA") ? row.getJSONArray("CARD_DATA") : row.getJSONArray("card_data");
				for (int j = 0; j < cards.length(); j++) {
					JSONObject card = cards.getJSONObject(j);
					// START_TIME is cut to its clock part; for example, a time of 07:45:12 becomes
					// "07:45".
					records.add(new CheckInRecord(CommonUtils.extractClockTime(card.getString("START_TIME")),
							card.getInt("STATUS"), card.getInt("OPT_TYPE")));
				}
			}
			return records;
		} catch (Exception e) {
			// Any missing key or wrong value type abandons the whole reply, and onPostExecute
			// draws nothing.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result's type shows which branch ran: only kind 0 returns int[][].
		if (result instanceof int[][]) {
			int[][] values = (int[][]) result;
			for (int i = 0; i < 3; i++)
				activity.drawCardData(i, values[i]);
		} else if (result != null) {
			activity.attendanceLineView.setRecords((List) result);
			activity.attendanceLineView.requestLayout();
			activity.attendanceLineView.invalidate();
		}
		// Runs on every outcome, including a null result.
		activity.hideProgress();
	}
}
