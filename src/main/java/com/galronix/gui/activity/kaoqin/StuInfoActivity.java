/*
 * Grid screen listing the users passed in the query_user extra, as sent by
 * CountNavigator.showStudents. initData stores that parcelable list in users; the adapter and the
 * item click listener are both given the activity.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import java.util.List;

public class StuInfoActivity extends BaseActivity {

	private TextView titleView;
	List users;
	private GridView gridView;
	private StuInfoAdapter adapter;

	@Override
    public final void initViews() {
        setContentView(R.layout.grid_page);
    }

	@Override
    public final void initData() {
		Bundle bundle = getIntent().getExtras();
		users = bundle.getParcelableArrayList("query_user");
	}

	@Override
    public final void initListeners() {

	}

	@Override
	public final void initIntent() {
		gridView = (GridView) findViewById(R.id.stu_grid_view);
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		adapter = new StuInfoAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new StuInfoItemClickListener(this));
	}

	@Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, which relies on initIntent having bound titleView first.
        titleView.setText("未打卡");
	}

}
