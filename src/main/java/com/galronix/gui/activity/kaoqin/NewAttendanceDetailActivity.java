/*
 * Lists the card records behind one statistics bar. initIntent binds the adapter to an empty list.
 * initData reads the launching intent's extras, shows the name and range, and sends one
 * card_show_data request whose reply goes to DetailHandler. onDetailReply hands a reply to
 * DetailLoadTask, which handles it off the main thread.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.KaoqinDetailAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card records behind one bar of the statistics screen.
 */
public class NewAttendanceDetailActivity extends BaseActivity {
	KaoqinDetailAdapter adapter;
	private Handler handler = new DetailHandler(this);
	private TextView titleView;
	private TextView nameView;
	private ListView listView;

	@Override
	public final void initViews() {
		setContentView(R.layout.new_kaoqin_detail_page);
	}

	@Override
	public final void initIntent() {
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		nameView = (TextView) findViewById(R.id.new_kaoqin_detail_name);
		listView = (ListView) findViewById(R.id.new_kaoqin_detail_list);
		adapter = new KaoqinDetailAdapter(this, new ArrayList());
		listView.setAdapter(adapter);
	}

	@Override
	public final void initListeners() {
	}

	/** The extras put by CountNavigator become the request's keys. */
	@Override
	public final void initData() {
		// getExtras returns null when the intent carries no extras, and bundle is used without a
		// check, so the launching intent must always put them.
		Bundle bundle = getIntent().getExtras();
		titleView.setText(R.string.kaoqin_detail_title);
		nameView.setText(bundle.getString("user_name") + " " + bundle.getString("start_date") + " ~ " + bundle.getString("end_date"));
		JSONObject body = new JSONObject();
		try {
			// Keys are sent exactly as listed, so they must match both the extras' names and the
			// server's. A missing extra gives a null value, and JSONObject.put drops the key for
			// null.
			String[] keys = { "start_date", "end_date", "user_id", "day_falg", "in_leave_flag", "card_falg", "class_id" };
			for (String key : keys) {
				body.put(key, bundle.getString(key));
			}
			body.put("client_id", "");
			body.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AyeduApplication app = (AyeduApplication) getApplication();
		PomeloRequest.sendPomeloRequest(this, PomeloConnector.getConnectedClient(app), "chat.cardHandler.card_show_data", body, handler);
	}

	static void onDetailReply(NewAttendanceDetailActivity activity, Object reply) {
		// The reply is cast to JSONObject, so the handler must pass one; execute gives it to
		// DetailLoadTask's background step as its only parameter.
		new DetailLoadTask(activity).execute(new JSONObject[] { (JSONObject) reply });
	}
}
