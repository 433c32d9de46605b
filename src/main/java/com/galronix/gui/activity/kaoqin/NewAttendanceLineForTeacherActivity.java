/*
 * Teacher attendance screen: shows who is viewing, asks the server for one class's check-in data
 * for today, and lists the results as expandable groups that can be filtered by student name.
 * initIntent binds the views and builds the adapter over the entries list, which
 * GroupExpandListener and SearchTextWatcher also read. initData then sends a card_data_view
 * request whose reply arrives on TeacherHandler.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.AttendanceExpandAdapter;
import com.galronix.gui.widget.ClearEditText;
import com.galronix.model.entity.LabeledItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAttendanceLineForTeacherActivity extends BaseActivity {

    /**
     * Set when the activity is constructed, so the handler exists before initData sends the
     * request that replies to it.
     */
    private Handler handler = new TeacherHandler(this);
	private TextView nameView;
	private TextView titleView;
	private String classId;
	private AyeduApplication app;
	ExpandableListView expandList;
	/**
	 * Unfiltered groups; SearchTextWatcher may give the adapter a filtered list, but every search
	 * starts again from this one.
	 */
	List entries;
	AttendanceExpandAdapter adapter;
	private ClearEditText searchEdit;

	@Override
    public final void initViews() {
        setContentView(R.layout.new_kaoqin_line_teacher_page);
    }

	@Override
    public final void initData() {
		// Uses app and nameView, so initIntent must have run before this method.
		LabeledItem item = this.app.getCurrentAccount();
        String weixinCode = this.app.getUserName();
        String label = item.label;
		nameView.setText(PomeloRequest.buildTeacherViewingSpan(weixinCode, label));
		titleView.setText(getResources().getString(R.string.main_kaoqin_line));
		Bundle bundle = getIntent().getExtras();
        classId = bundle.getString("class_id");
        // No request is sent when class_id is missing or empty, and the list then stays empty.
        if (!TextUtils.isEmpty(classId)) {
        	PomeloClient connectedClient = PomeloConnector.getConnectedClient(app);
        	JSONObject requestBody = new JSONObject();
        	try {
                // start_date and end_date are both today, so the request covers a single day; if
                // filling the body fails, the partly filled body is still sent.
                String date = CommonUtils.todayDate();
               requestBody.put("class_id", this.classId);
                requestBody.put("start_date", date);
                requestBody.put("end_date", date);
                requestBody.put("limit", 4);
                requestBody.put("client_id", "");
                requestBody.put("client_param", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        	PomeloRequest.sendPomeloRequest(this, connectedClient, "chat.cardHandler.card_data_view", requestBody, handler);
        }
	}

	@Override
    public final void initListeners() {

	}

	@Override
	public final void initIntent() {
		this.expandList = (ExpandableListView) findViewById(R.id.kaoqin_line_expand_list);
		this.nameView = (TextView) this.findViewById(R.id.new_kaoqin_line_name);
		this.titleView = (TextView) this.findViewById(R.id.titlebar_main_title);
		this.searchEdit = (ClearEditText) this.findViewById(R.id.new_kaoqin_query);
		this.app = (AyeduApplication) this.getApplication();
		this.entries = new ArrayList();
		this.adapter = new AttendanceExpandAdapter(this, this.entries);
		this.expandList.setAdapter(this.adapter);
		this.expandList.setOnGroupExpandListener(new GroupExpandListener(this));
		this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

}
