/*
 * Shows the About Us page and checks the server for a newer app version. updateSoftWare builds a
 * request with the platform and the installed version name and sends it on the connected Pomelo
 * client under the route chat.infoHandler.update, passing along this activity's handler.
 * handleUpdateResult reads a reply object. When the reply succeeds and data.is_update is 1, it
 * opens an UpdateDialog with data.url. Otherwise it shows a dialog saying the app is current, or
 * that the check failed.
 */
package com.galronix.gui.activity.setting;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.LoadingDialog;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.update.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
	/**
	 * Created with this activity and passed to every update request sent from here.
	 */
	private Handler handler = new AboutUsHandler(this);
	private TextView titleText;
	private AyeduApplication application;

	@Override
	public final void setLayout() {
		this.setContentView(R.layout.about_us_page);
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void initListeners() {
	}

	@Override
	public final void initViews() {
		titleText = (TextView) findViewById(R.id.titlebar_main_title);
		findViewById(R.id.update_soft_bt);
		application = (AyeduApplication) this.getApplication();
		// Only dismissLoading closes this dialog, and it does nothing when the dialog is null or
		// not showing.
		progressDialog = new LoadingDialog(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Resources res = getResources();
		titleText.setText(res.getString(R.string.set_about_us));
	}

	LoadingDialog progressDialog;
	/**
	 * 从服务器获取更版本信息
	 */
	public void updateSoftWare(View v) {

		// The View argument is not read.
		PomeloClient client = PomeloConnector.getConnectedClient(application);
		JSONObject jsonObj = new JSONObject();
		String version = PomeloRequest.getAppVersionName(this);
		try {
			jsonObj.put("platform", "android");
			jsonObj.put("client_version", version);
			// client_id and client_param are always sent as empty strings.
			jsonObj.put("client_id", "");
			jsonObj.put("client_param", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.update", jsonObj,
				handler);

	}

	void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 处理服务器返回的版本信息
	 */
	void handleUpdateResult(JSONObject object) {
		if (CommonUtils.isSuccess(object)) {
			// The 0 default covers a reply without data or is_update: the up-to-date dialog is
			// shown. If is_update reads 1 but url is missing, url becomes "" and the UpdateDialog
			// still opens.
			int isUpdate = 0;
			String url;
			try {
				JSONObject data = object.getJSONObject("data");
				isUpdate = data.getInt("is_update");
				url = data.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
				url = "";
			}
			if (isUpdate == 1) {
				new UpdateDialog(this, url).showUpdateDialog();
			} else {
				CommonUtils.showDialog(this, "", "您安装的软件目前是最新版本!");
			}
		} else {
			CommonUtils.showDialog(this, "", "检查软件更新失败！");
		}
	}

	void handleResponse(JSONObject object) {
	}

}
